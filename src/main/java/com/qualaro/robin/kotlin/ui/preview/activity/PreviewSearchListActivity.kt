package com.qualaro.robin.kotlin.ui.preview.activity

import androidx.appcompat.app.AppCompatActivity

/** Developer mode: search and pick a client app to preview. */
class PreviewSearchListActivity : AppCompatActivity()
