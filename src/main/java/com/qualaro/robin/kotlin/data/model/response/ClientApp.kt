/*
 * The StoreDetails fields of a client app, plus the app's app_id.
 */
package com.qualaro.robin.kotlin.data.model.response

class ClientApp : StoreDetails() {
    var app_id: String? = null
}
