/*
 * Posts a RegistrationRequest, turned into JSON by Gson, to the device registration path under the
 * current base API URL, through one shared OkHttp client.
 */
package app.registration

import com.google.gson.Gson
import com.qualaro.model.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import requests.RegistrationRequest
import java.io.IOException

object TokenApiClient {

    private val client = OkHttpClient()

    suspend fun registerToken(request: RegistrationRequest) {
        // The blocking execute() runs on the IO dispatcher, so callers may suspend from the main
        // thread.
        withContext(Dispatchers.IO) {
            val body = Gson().toJson(request).toRequestBody("application/json".toMediaType())
            val httpRequest = Request.Builder()
                .url(AppConstants.BASE_API_URL + "/v1/device/register")
                .post(body)
                .build()
            // use closes the response; a non-2xx status becomes an IOException, as do network
            // failures thrown by execute().
            client.newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Token registration failed: HTTP " + response.code)
                }
            }
        }
    }
}
