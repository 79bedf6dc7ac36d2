/*
 * Drives HomeActivity launches under Robolectric and checks the rate dialog: when it appears, its
 * texts, what each button stores in PreferenceStore and which page Yes opens. TestSupport.reset
 * and an empty translation table run before and after each test, so launch counts and answers
 * don't leak between tests.
 */
package app.rating

import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import app.ui.helpers.TranslationHelper
import com.qualaro.model.AppConstants
import com.qualaro.robin.TestSupport
import com.qualaro.robin.activity.HomeActivity
import labels.DialogLabels
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import preferences.PreferenceStore

/** The rate prompt as HomeActivity runs it on each launch. */
@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {
    private val web = "https://play.google.com/store/apps/details?id=com.shoptulas"

    @Before
    @After
    fun clear() {
        TestSupport.reset()
        TranslationHelper.load(null)
    }

    private fun launch() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Idles the main looper after the click so the click's queued work is done before asserting.
     */
    private fun click(which: Int): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /**
     * Reads the two flags with false as the default and the saved app version with an empty text
     * as the default, so an untouched store yields [false, false, ""].
     */
    private fun stored() = listOf("dontshowagain", "rating_completed").map { PreferenceStore.get(it, false) } +
        PreferenceStore.get("APP VERSION", "")

    @Test
    fun secondLaunchShowsDialogAndRateOpensMarket() {
        // One launch is not enough: no dialog exists after it, while the second launch shows one.
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val home = launch()
        val dialog = click(BUTTON_POSITIVE)
        val app = AppConstants.APP_NAME
        assertEquals("Rate $app", shadowOf(dialog).title)
        assertEquals("If you enjoy using $app please take a moment to rate it. Thanks for your support!",
            shadowOf(dialog).message)
        assertEquals(listOf("Yes", "No, thanks", "Remind me later"),
            listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).map { dialog.getButton(it).text.toString() })
        // Yes sets both flags and stores 23 under APP VERSION; the launch after it adds no dialog,
        // leaving one shown in total.
        assertEquals(listOf(true, true, "23"), stored())
        assertEquals("market://details?id=com.shoptulas", shadowOf(home).nextStartedActivity.dataString)
        launch()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun translatedMessageAndWebPageWithoutMarketApp() {
        TranslationHelper.load(JSONObject("{\"en\":{\"${DialogLabels.MESSAGE_KEY}\":\"Enjoy {{APP_NAME}}?\"}}"))
        // A stored count of 1, as a Long, makes this first launch behave like a second one.
        PreferenceStore.put("launch_count", 1L)
        val app = RuntimeEnvironment.getApplication()
        // With activity checking on, starting an intent that no activity resolves fails. The
        // market intent finds nothing, and the web intent, given a resolving browser, is the one
        // started.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val home = launch()
        assertEquals("Enjoy ${AppConstants.APP_NAME}?", shadowOf(click(BUTTON_POSITIVE)).message)
        assertEquals(web, shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun laterAsksAgainAndNoThanksDoesNot() {
        PreferenceStore.put("launch_count", 1L)
        launch()
        click(BUTTON_NEUTRAL)
        // Later leaves both flags false but saves the version, so the next launch asks again. No,
        // thanks then sets both flags, the third launch shows nothing, and two dialogs are shown
        // in all.
        assertEquals(listOf(false, false, "23"), stored())
        launch()
        click(BUTTON_NEGATIVE)
        assertEquals(listOf(true, true, "23"), stored())
        launch()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }
}
