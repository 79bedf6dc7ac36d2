/*
 * Force-update payload: user block and its alert, session expiry and its duration, and the update
 * need with its alert and store link. Every parameter has a default, so keys missing from the JSON
 * stay false, null or 0.
 */
package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

class ForceUpdateData(
    @SerializedName("is_user_blocked") val isUserBlocked: Boolean = false,
    @SerializedName("blocked_alert_title") val blockedAlertTitle: String? = null,
    @SerializedName("blocked_alert_message") val blockedAlertMessage: String? = null,
    @SerializedName("enable_session_expiry") val enableSessionExpiry: Boolean = false,
    @SerializedName("update_needed") val updateNeeded: Boolean = false,
    @SerializedName("alert_title") val alertTitle: String? = null,
    @SerializedName("alert_message") val alertMessage: String? = null,
    @SerializedName("play_store_link") val playStoreLink: String? = null,
    @SerializedName("session_duration") val sessionDuration: Long = 0
)
