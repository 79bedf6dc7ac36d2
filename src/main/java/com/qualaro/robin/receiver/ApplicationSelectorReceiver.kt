package com.qualaro.robin.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Told by the share chooser which app the user picked; keeps that app's package name and the share type.
 */
class ApplicationSelectorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val chosen: ComponentName? = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        lastChosenApp = chosen?.packageName
        lastShareType = intent.getStringExtra("share_type")
    }

    companion object {
        @JvmField
        var lastChosenApp: String? = null

        @JvmField
        var lastShareType: String? = null
    }
}
