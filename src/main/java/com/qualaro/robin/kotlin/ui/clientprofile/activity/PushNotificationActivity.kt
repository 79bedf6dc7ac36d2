package com.qualaro.robin.kotlin.ui.clientprofile.activity

import androidx.appcompat.app.AppCompatActivity

/** Sends push notifications to the app's users. */
class PushNotificationActivity : AppCompatActivity()
