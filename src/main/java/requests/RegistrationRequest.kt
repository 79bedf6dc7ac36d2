/*
 * Device registration body, which Gson serialises under the snake_case name given to each
 * property. Location, optional values, city, email and name may be null, and Gson leaves null
 * properties out of the JSON unless serializeNulls is set. Latitude and longitude travel as
 * strings.
 */
package requests

import com.google.gson.annotations.SerializedName

data class RegistrationRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("fcm_token") val fcmToken: String,
    @SerializedName("app_id") val appId: String,
    @SerializedName("package_name") val packageName: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("language") val language: String,
    @SerializedName("latitude") val latitude: String?,
    @SerializedName("longitude") val longitude: String?,
    @SerializedName("optional_value_1") val optionalValue1: String?,
    @SerializedName("optional_value_2") val optionalValue2: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("is_internet_connected") val isInternetConnected: Boolean
)
