/*
 * Body of the in-app push call: a status and its PushNotification list.
 */
package com.qualaro.robin.kotlin.data.model.response

import push.PushNotification

class InAppPushResponse(
    val status: String? = null,
    val data: List<PushNotification>? = null
)
