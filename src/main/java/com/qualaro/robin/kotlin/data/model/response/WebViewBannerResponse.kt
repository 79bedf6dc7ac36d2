package com.qualaro.robin.kotlin.data.model.response

/**
 * The cart's web-view banners by position, and the hidden entries of the "flows" customization
 * (strings or objects, kept as Gson reads them).
 */
data class WebViewBannerResponse(
    val above_cart_item: List<WebViewBanner>? = null,
    val below_cart_item: List<WebViewBanner>? = null,
    val below_add_more: List<WebViewBanner>? = null,
    val above_price_details: List<WebViewBanner>? = null,
    val below_price_details: List<WebViewBanner>? = null,
    val below_clear_cart: List<WebViewBanner>? = null,
    val hidden: List<Any>? = null
)

data class WebViewBanner(
    val data: String? = null,
    val type: String? = null,
    val visibility: Boolean = true
)
