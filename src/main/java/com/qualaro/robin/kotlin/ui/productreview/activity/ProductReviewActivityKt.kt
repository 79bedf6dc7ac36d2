package com.qualaro.robin.kotlin.ui.productreview.activity

import androidx.appcompat.app.AppCompatActivity

/** Native product review screen. */
class ProductReviewActivityKt : AppCompatActivity()
