package com.qualaro.blynk.blynkAgora.ui.activity

import androidx.appcompat.app.AppCompatActivity

/** Live video broadcast screen. */
class BlynkAgoraLiveBroadcastActivity : AppCompatActivity()
