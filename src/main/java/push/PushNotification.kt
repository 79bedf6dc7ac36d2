/*
 * Push notification body; Gson names appId "app_id", and image and deeplink are optional.
 */
package push

import com.google.gson.annotations.SerializedName

data class PushNotification(
    val title: String,
    val message: String,
    @SerializedName("app_id") val appId: String,
    val image: String? = null,
    val deeplink: String? = null
)
