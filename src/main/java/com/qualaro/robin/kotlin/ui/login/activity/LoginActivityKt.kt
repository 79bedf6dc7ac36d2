package com.qualaro.robin.kotlin.ui.login.activity

import androidx.appcompat.app.AppCompatActivity

/** Customer login screen. */
class LoginActivityKt : AppCompatActivity()
