/*
 * Checks that TokenSubmitter, given a push token, sends exactly one registration to a local test
 * backend, and which fields that registration carries. Each test resets shared state, points the
 * API base URL and app id at the backend, and installs a signed-in user whose email, name and
 * default-address city are expected in the payload. The submit helper waits until the backend has
 * recorded one registration and returns it, so each test sees only its own request.
 */
package app.registration

import android.location.Location
import backend.BackendServer
import com.google.gson.JsonObject
import com.qualaro.model.AppConstants
import com.qualaro.model.CurrentUser
import com.qualaro.robin.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The push service hands TokenSubmitter a token; one registration reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class TokenSubmitterTest {
    /**
     * The backend starts when the test instance is built, which is before setUp reads its url;
     * stop closes it after each test.
     */
    private val backend = BackendServer().start()

    @Before
    fun setUp() {
        TestSupport.reset()
        AppConstants.BASE_API_URL = backend.url
        AppConstants.APP_ID = "shoptulas-nl"
        CurrentUser.setCurrentUser(CurrentUser().apply {
            name = "Anna de Vries"; email = "anna@example.com"
            defaultAddress = CurrentUser.Address().apply { city = "Utrecht" }
        })
    }

    @After
    fun stop() = backend.stop()

    private fun submit(location: Location?, city: String): JsonObject {
        TokenSubmitter("u1", "Pixel", "nl", location, "o1", null, city, TestSupport.context)("tok")
        TestSupport.idleUntil { backend.registrations.size == 1 }
        return backend.registrations.single()
    }

    @Test
    fun tokenRegistrationCarriesUserDeviceAndLocation() {
        TestSupport.online()
        val sent = submit(Location("gps").apply { latitude = 52.37; longitude = 4.89 }, "")
        val expected = mapOf("user_id" to "u1", "device_name" to "Pixel", "fcm_token" to "tok",
            "app_id" to "shoptulas-nl", "package_name" to "com.example.storefront", "platform" to "ANDROID",
            "language" to "nl", "latitude" to "52.37", "longitude" to "4.89", "optional_value_1" to "o1",
            "city" to "Utrecht", "email" to "anna@example.com", "name" to "Anna de Vries",
            "is_internet_connected" to "true")
        // Every value is read back as a string, so the coordinates compare as "52.37" and "4.89"
        // and the connectivity flag as "true"; the empty city argument is expected to yield the
        // user's default-address city.
        assertEquals(expected, sent.keySet().associateWith { sent.get(it).asString })
    }

    @Test
    fun withoutLocationLatitudeAndLongitudeAreAbsent() {
        // Without the online call the connectivity flag is expected to be false, a null location
        // leaves both coordinate keys out, and a non-empty city argument is sent as given.
        val sent = submit(null, "Delft")
        assertEquals(listOf(false, false, "Delft", false), listOf(sent.has("latitude"), sent.has("longitude"),
            sent.get("city").asString, sent.get("is_internet_connected").asBoolean))
    }
}
