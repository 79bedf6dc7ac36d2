package com.qualaro.robin.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The cart. */
public class CartActivity extends AppCompatActivity {
}
