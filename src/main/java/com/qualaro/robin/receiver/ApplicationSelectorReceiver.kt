package com.qualaro.robin.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.qualaro.engineeringmetrics.EngineeringMetricsLogger
import logging.LogLevel
import logging.LogSource
import metrics.MetricCategory
import org.json.JSONObject

/**
 * Told by the share chooser which app the user picked; logs that app's package name and the share type.
 */
class ApplicationSelectorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val chosen: ComponentName? = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        val payload = JSONObject()
            .put("share_type", intent.getStringExtra("share_type"))
            .put("chosen_app", chosen?.packageName)
        EngineeringMetricsLogger.log(LogSource.SHARE.value, payload, LogLevel.INFO, MetricCategory.BUSINESS_METRICS)
    }
}
