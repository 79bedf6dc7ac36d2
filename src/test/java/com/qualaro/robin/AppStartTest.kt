/*
 * Drives the app end to end under Robolectric against a local BackendServer. Each test first runs
 * TestSupport.reset, which puts the default URL back, and then writes the server's url into
 * AppConstants.BASE_API_URL. The launcher path goes from the splash to the preview to the client
 * profile fragment, whose filled fields are printed and checked. The live path starts the splash
 * with an APP_ID and preview=false and reads which screen it opens next.
 */
package com.qualaro.robin

import android.content.Intent
import app.ui.helpers.ViewUtils
import backend.BackendServer
import calbedor.StoreSwitcherActivity
import com.qualaro.model.AppConstants
import com.qualaro.robin.activity.HomeActivity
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
import storage.PrefsHelper

/** The start: the launcher opened from the home screen shows the store profile from the backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * JUnit makes a new instance for each test, so each test binds its own server to a free port,
     * and the stop after the test frees it.
     */
    private val backend = BackendServer().start()

    @After
    fun stop() = backend.stop()

    @Test
    fun launcherShowsStoreProfile() {
        TestSupport.reset()
        // Set before the splash is built, so its first network check already sees a validated
        // network.
        TestSupport.online()
        // Must come after reset, which puts the default URL back.
        AppConstants.BASE_API_URL = backend.url

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivityKt::class.java, launch).setup().get()
        // The preview start is read at once, without waiting, so the splash is expected to send it
        // during setup, which runs create, start and resume.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(PreviewActivityKt::class.java.name, next.component!!.className)

        // The preview is built from the very intent the splash sent, so it gets whatever extras
        // the splash put in.
        val preview = Robolectric.buildActivity(PreviewActivityKt::class.java, next).setup().get()
        val fragment = preview.supportFragmentManager.fragments.single() as ClientProfileFragmentKt
        val screen: ClientProfileFragmentBinding = fragment.binding
        // The profile arrives from the backend off the main thread. Only the name is waited for,
        // and the other fields are read once it is filled.
        TestSupport.idleUntil { screen.tvAppName.text.isNotEmpty() }

        val shown = listOf(screen.tvAppName, screen.tvAppDesc, screen.tvCustomerName, screen.tvEmail, screen.tvWebsite)
            .map { it.text.toString() }
        println("Client profile\n  store:       ${shown[0]}\n  description: ${shown[1]}\n" +
            "  customer:    ${shown[2]}\n  e-mail:      ${shown[3]}\n  website:     ${shown[4]}")
        assertEquals("Shoptulas Nederland", shown[0])
        assertEquals("marieke@shoptulas.example", shown[3])
    }

    /**
     * Unlike the launcher test, this does not call TestSupport.online. The extras ask for the live
     * start of the given store.
     */
    private fun launchLive(appId: String): SplashActivityKt {
        TestSupport.reset()
        AppConstants.BASE_API_URL = backend.url
        val open = Intent().putExtra("APP_ID", appId).putExtra("preview", false)
        return Robolectric.buildActivity(SplashActivityKt::class.java, open).setup().get()
    }

    private fun liveStart(appId: String): String {
        val splash = launchLive(appId)
        // peekNextStartedActivity leaves the intent queued, so the wait does not use it up;
        // nextStartedActivity on the next line then takes it.
        TestSupport.idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    /** The live app opens the store switcher until a store is picked; a pick saved on an earlier open counts. */
    @Test
    fun liveStartOpensSwitcherUntilAStoreIsSaved() {
        assertEquals(StoreSwitcherActivity::class.java.name, liveStart("shoptulas-nl"))
        // The saved geo app id is the only change between the two starts, and both starts ask for
        // the same APP_ID.
        AppConstants.setlocalMultipleGeoAppId(TestSupport.context, "shoptulas-be")
        assertEquals(HomeActivity::class.java.name, liveStart("shoptulas-nl"))
    }

    /** A store the backend does not know closes the launcher instead of leaving it blank. */
    @Test
    fun liveStartOfUnknownStoreFinishes() {
        val splash = launchLive("no-such-store")
        // Passes only if the splash finishes within idleUntil's ten seconds; otherwise the check
        // there fails the test with timed out.
        TestSupport.idleUntil { splash.isFinishing }
    }

    /** The live start takes in the store's currency rates and page config. */
    @Test
    fun liveStartLoadsCurrencyRatesAndPages() {
        assertEquals(HomeActivity::class.java.name, liveStart("greenleaf-tea"))
        // Currency and language are set after the live start, so conversion and language read what
        // that start loaded. Converting 10 in USD is expected to give 13.
        PrefsHelper.putString("selected_currency_code", "USD")
        PrefsHelper.putString("selected_language", "nl")
        assertEquals(13f, ViewUtils.convertPrice(10f))
        assertEquals("nl-NL", ViewUtils.getOrderSummaryLanguage())
    }
}
