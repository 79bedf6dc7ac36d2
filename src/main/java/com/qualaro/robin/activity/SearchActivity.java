package com.qualaro.robin.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Product search. */
public class SearchActivity extends AppCompatActivity {
}
