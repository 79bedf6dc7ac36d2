package com.qualaro.robin

import android.content.Intent
import backend.BackendServer
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import databinding.ClientProfileFragmentBinding
import com.qualaro.robin.kotlin.ui.clientprofile.fragment.ClientProfileFragmentKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher opened from the home screen shows the store profile from the backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val backend = BackendServer().start()

    @After
    fun stop() = backend.stop()

    @Test
    fun launcherShowsStoreProfile() {
        TestSupport.reset()
        TestSupport.online()
        AppConstants.BASE_API_URL = backend.url

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivityKt::class.java, launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(PreviewActivityKt::class.java.name, next.component!!.className)

        val preview = Robolectric.buildActivity(PreviewActivityKt::class.java, next).setup().get()
        val fragment = preview.supportFragmentManager.fragments.single() as ClientProfileFragmentKt
        val screen: ClientProfileFragmentBinding = fragment.binding
        TestSupport.idleUntil { screen.tvAppName.text.isNotEmpty() }

        val shown = listOf(screen.tvAppName, screen.tvAppDesc, screen.tvCustomerName, screen.tvEmail, screen.tvWebsite)
            .map { it.text.toString() }
        println("Client profile\n  store:       ${shown[0]}\n  description: ${shown[1]}\n" +
            "  customer:    ${shown[2]}\n  e-mail:      ${shown[3]}\n  website:     ${shown[4]}")
        assertEquals("Shoptulas Nederland", shown[0])
        assertEquals("marieke@shoptulas.example", shown[3])
    }
}
