package com.qualaro.robin.kotlin.ui.appanalytics.activity

import androidx.appcompat.app.AppCompatActivity

/** The merchant's app analytics. */
class AppAnalyticsActivityKt : AppCompatActivity()
