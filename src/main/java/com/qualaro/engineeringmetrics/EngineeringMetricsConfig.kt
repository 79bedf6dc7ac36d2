package com.qualaro.engineeringmetrics

/**
 * Holds the app id that every engineering-metrics entry is logged under.
 */
object EngineeringMetricsConfig {

    @Volatile
    private var currentAppId = ""

    fun setAppId(appId: String) {
        currentAppId = appId
    }

    fun getAppId(): String = currentAppId
}
