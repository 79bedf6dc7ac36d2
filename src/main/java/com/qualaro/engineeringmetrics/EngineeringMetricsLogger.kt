/*
 * Wraps each payload in an entry with source, app id, level, category and timestamp, keeps it in
 * memory and prints it to logcat at the level's priority.
 */
package com.qualaro.engineeringmetrics

import android.util.Log
import logging.LogLevel
import metrics.MetricCategory
import org.json.JSONObject

/**
 * Logs engineering metrics: keeps every entry and writes it to the Android log.
 */
object EngineeringMetricsLogger {

    private const val TAG = "EngineeringMetrics"

    /**
     * Guarded by its own monitor; entries returns a copy, so readers iterate a snapshot.
     */
    private val loggedEntries = ArrayList<JSONObject>()

    val entries: List<JSONObject>
        get() = synchronized(loggedEntries) { ArrayList(loggedEntries) }

    fun log(source: String, payload: JSONObject, level: LogLevel, category: MetricCategory) {
        try {
            val entry = JSONObject()
            entry.put("source", source)
            // Read at log time, so entries logged before setAppId carry an empty app id.
            entry.put("app_id", EngineeringMetricsConfig.getAppId())
            entry.put("level", level.name)
            entry.put("category", category.name)
            entry.put("timestamp", System.currentTimeMillis())
            entry.put("payload", payload)
            synchronized(loggedEntries) { loggedEntries.add(entry) }
            Log.println(level.priority, TAG, entry.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
