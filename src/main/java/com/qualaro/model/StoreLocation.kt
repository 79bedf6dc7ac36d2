package com.qualaro.model

/**
 * One store of a multi-geo app, as listed in the store config.
 */
data class StoreLocation(
    val display_name: String = "",
    val imageUrl: String? = null,
    val appid: String = "",
    val countryCode: String = "",
    val latitude: String? = null,
    val longitude: String? = null,
    val mapUrl: String? = null
)
