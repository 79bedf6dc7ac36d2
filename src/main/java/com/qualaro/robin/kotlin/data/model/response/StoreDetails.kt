/*
 * Store profile fields, matched to JSON keys by their exact names; ClientApp extends it.
 */
package com.qualaro.robin.kotlin.data.model.response

open class StoreDetails {
    var logo: String? = null
    var name: String? = null
    var desc: String? = null
    var customer_name: String? = null
    var email: String? = null
    var website: String? = null
}
