package com.qualaro.robin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.model.CurrentUser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Shared steps of the tests: the app's statics outlive a test, so each test starts from [reset]. */
object TestSupport {

    /**
     * A getter, so each test run gets its own application.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun reset() {
        // Covers only these statics; preferences, databases and toolbar colours are left as they
        // are.
        AppSettings.clearInstance()
        AppConstants.APP_ID = ""
        AppConstants.BASE_API_URL = AppConstants.DEFAULT_BASE_API_URL
        AppConstants.DYNAMIC_BASE_API_URL = ""
        CurrentUser.logoutUser()
    }

    /** Marks the active network as validated, which ViewUtils.isNetworkAvailable asks for. */
    fun online() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** Runs the main looper until [done] holds; background work runs on its own threads meanwhile. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // done() is checked before the deadline, so a condition already true passes even at the
        // timeout.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep gives background threads time between idles.
            Thread.sleep(10)
        }
    }
}
