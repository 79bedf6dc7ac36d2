/*
 * Builds a registration request once a push token arrives and sends it in the background. An
 * instance serves as a callback that takes the token as a String. It merges the constructor's
 * values with location coordinates, the current user's email and name, and the network state, then
 * hands the request to `TokenApiClient` on `RegistrationManager`'s scope.
 */
package app.registration

import android.content.Context
import android.location.Location
import app.ui.helpers.ViewUtils
import com.qualaro.model.AppConstants
import com.qualaro.model.CurrentUser
import kotlinx.coroutines.launch
import requests.RegistrationRequest

internal class TokenSubmitter(
    private val userId: String,
    private val deviceName: String,
    private val language: String,
    private val location: Location?,
    private val optionalValue1: String?,
    private val optionalValue2: String?,
    private val city: String?,
    private val context: Context
) : (String) -> Unit {

    override fun invoke(fToken: String) {

        // Both coordinates stay null when no location was given.
        val latitude = location?.latitude?.toString()
        val longitude = location?.longitude?.toString()

        // An empty city falls back to the current user's default address
        var city = city
        // Only an empty city is replaced; a null city stays null.
        if (city != null && city.isEmpty()) {
            city = CurrentUser.getCurrentUser()?.defaultAddress?.city
        }

        val email = CurrentUser.getCurrentUser()?.email
        val name = CurrentUser.getCurrentUser()?.name
        val isInternetConnected = ViewUtils.isNetworkAvailable(context)

        val requestData = RegistrationRequest(
            userId,
            deviceName,
            fToken,
            AppConstants.APP_ID,
            "com.example.storefront",
            "ANDROID",

            language,
            latitude,
            longitude,

            optionalValue1,
            optionalValue2,
            city,

            email,
            name,

            isInternetConnected
        )

        // If the scope is null, nothing is launched and the request is not sent. Failures inside
        // the coroutine are only printed.
        RegistrationManager.scope()?.launch {

            try {
                TokenApiClient.registerToken(requestData)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
