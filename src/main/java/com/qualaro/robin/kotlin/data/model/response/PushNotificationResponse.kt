/*
 * Result of sending a push notification: status, message and the number sent.
 */
package com.qualaro.robin.kotlin.data.model.response

class PushNotificationResponse(
    val status: String? = null,
    val message: String? = null,
    val sent: Int = 0
)
