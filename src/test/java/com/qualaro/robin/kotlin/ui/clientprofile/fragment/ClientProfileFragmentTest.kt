/*
 * Tests the client profile screen by building PreviewActivityKt with an APP_ID and taking its
 * single fragment, with the API pointed at a MockWebServer. The server's dispatcher answers by
 * path and logs every call. Tests set preferences through save before open, click views, and then
 * wait for a dialog with dialogOf or a started screen with started. They check preferences,
 * statics, the cart database and the logged calls. The status field shapes the force-update
 * answer, so a test can change what the next open sees.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.fragment

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.ContentValues
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.StringResources
import com.qualaro.blynk.blynkAgora.ui.activity.BlynkAgoraLiveBroadcastActivity
import com.qualaro.engineeringmetrics.EngineeringMetricsLogger
import com.qualaro.model.AppConstants
import com.qualaro.model.CartItem
import com.qualaro.model.CurrentUser
import com.qualaro.robin.R
import com.qualaro.robin.TestSupport
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import preferences.PreferenceStore
import storage.CartDao
import storage.CartDatabase

/** ClientProfileFragmentKt hosted in PreviewActivityKt, against a MockWebServer backend. */
@RunWith(RobolectricTestRunner::class)
class ClientProfileFragmentTest {
    /**
     * The only app id that search answers; any other query gets an empty app list.
     */
    private val id = "shop-1"
    /**
     * Each entry is the encoded path, a space and the request body. The dispatcher adds to it from
     * server threads while the test reads it, which is why a copy-on-write list is used.
     */
    private val calls = CopyOnWriteArrayList<String>()
    /**
     * Written by the test and read on a server thread, hence volatile. The default is an empty
     * data object.
     */
    @Volatile private var status = "{}"
    private val server = MockWebServer()
    private val ctx = TestSupport.context

    @Before
    fun start() {
        TestSupport.reset()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // Logged before the answer is sent, so once a test sees the entry, the request has
                // reached the server.
                calls += url.encodedPath + " " + request.body.readUtf8()
                // Store details answer store_id 41, which the actions test later looks for in the
                // metrics log.
                return MockResponse().setBody(when (url.encodedPath) {
                    "/v1/clients/search" -> if (url.queryParameter("query") != id) """{"apps":[]}""" else
                        """{"apps":[{"app_id":"$id","name":"Shop One","desc":"Bulbs","customer_name":"Me",""" +
                            """"email":"me@shop.example","website":"https://shop.example","logo":""}]}"""
                    "/v1/app/force-update" -> """{"status":"success","data":$status}"""
                    "/v1/store/details" -> """{"store_name":"Shop One","store_id":"41"}"""
                    else -> """{"status":"success"}"""
                })
            }
        }
        server.start()
    }

    @After
    fun stop() = server.shutdown()

    private fun open(): ClientProfileFragmentKt {
        // server.url("") ends in a slash, which is cut so the base has the same shape as
        // BackendServer.url.
        AppConstants.BASE_API_URL = server.url("").toString().trimEnd('/')
        // setup takes the activity through create, start and resume, so the fragment is attached
        // before single() looks for exactly one.
        return Robolectric.buildActivity(PreviewActivityKt::class.java, Intent().putExtra("APP_ID", id)).setup().get()
            .supportFragmentManager.fragments.single() as ClientProfileFragmentKt
    }

    /**
     * Writes the pairs in order, so if two pairs share a key the later one wins.
     */
    private fun save(vararg values: Pair<String, Any>) = values.forEach { PreferenceStore.setValue(it.first, it.second) }

    /**
     * Takes the next queued started intent and removes it from the queue, or gives null when none
     * is queued.
     */
    private fun next(): Intent? = shadowOf(TestSupport.context as android.app.Application).nextStartedActivity

    private fun started(): Intent {
        var intent: Intent? = null
        // Polls because a start can follow background work. The intent is kept in the closure
        // because next() removes it from the queue.
        TestSupport.idleUntil { next().also { intent = it } != null }
        return intent!!
    }

    private fun dialogOf(action: () -> Unit): AlertDialog {
        // The dialog shown before the action is remembered, so an earlier dialog is not mistaken
        // for the new one. The wait needs a different instance that is showing, and it times out
        // if the action shows none.
        val old = ShadowDialog.getLatestDialog()
        action()
        TestSupport.idleUntil { ShadowDialog.getLatestDialog().let { it !== old && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun press(dialog: AlertDialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick()
        // Idles the looper once, so work posted by the click has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the alert's message view, where the server's message text is expected.
     */
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** An empty profile is loaded for APP_ID and saved; the saved one is shown without a call; developer mode. */
    @Test
    fun profileLoadedSavedAndShown() {
        // Online and with nothing saved, the profile is fetched by APP_ID. Without developer mode
        // the app id row and the store link row stay hidden, and name, id and email are written to
        // preferences.
        TestSupport.online()
        var b = open().binding
        TestSupport.idleUntil { b.tvAppName.text.isNotEmpty() }
        assertEquals(listOf(View.GONE, View.GONE), listOf(b.tvAppId.visibility, b.llPlayStore.visibility))
        assertEquals(listOf("Shop One", id, "me@shop.example"), listOf("APP NAME", "APP ID", "EMAIL").map {
            PreferenceStore.getValue(it, "") })

        // With APP_ID cleared, the second open must take the id back from the saved profile.
        AppConstants.APP_ID = ""
        // The sneak-peek key is the text of a string resource, not a fixed name.
        save("IS DEVELOPER MODE ENABLED" to true, ctx.getString(StringResources.sneak_peek_and_live_versions) to "Live")
        b = open().binding
        assertEquals(listOf("Shop One", id, "Bulbs", "Me", "me@shop.example", "https://shop.example", "Live"),
            listOf(b.tvAppName, b.tvAppId, b.tvAppDesc, b.tvCustomerName, b.tvEmail, b.tvWebsite, b.tvSneakPeek)
                .map { it.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(b.tvAppId.visibility, b.llPlayStore.visibility, b.tvSneakPeek.visibility))
        assertEquals(id, AppConstants.APP_ID)
        // Only one search across both opens, so the second profile came from preferences.
        assertEquals(1, calls.count { it.startsWith("/v1/clients/search") })
    }

    /** Admin details sent for a non-internal email; blocked user logged out; update dialog; session expiry. */
    @Test
    fun appStatusOnOpen() {
        TestSupport.online()
        // A saved profile, so open makes no search and goes on to the status check.
        save("APP NAME" to "Shop One", "EMAIL" to "me@shop.example", "APP ID" to id)
        // Both is_user_blocked and update_needed are set, and the test expects the blocked message
        // to be the one shown.
        status = """{"is_user_blocked":true,"blocked_alert_message":"Blocked","update_needed":true}"""
        val blocked = dialogOf { open() }
        assertEquals("Blocked", message(blocked))
        press(blocked)
        assertEquals(PreviewActivityKt::class.java.name, started().component!!.className)
        // The default x shows the key now holds an empty string rather than its old id.
        assertEquals("", PreferenceStore.getValue("APP ID", "x"))
        // The admin details post carries the saved email. The test waits for it because it may
        // arrive after the dialog.
        TestSupport.idleUntil { calls.any { it.startsWith("/v1/admin/details") && it.contains("me@shop.example") } }

        // After the open with this email, the count at the end is still one, so no admin details
        // are posted for it.
        save("EMAIL" to "me@company.example")
        status = """{"update_needed":true,"alert_message":"Update","play_store_link":"market://details?id=x"}"""
        val update = dialogOf { open() }
        assertEquals("Update", message(update))
        press(update)
        // The update button opens play_store_link as the intent data.
        assertEquals("market://details?id=x", started().dataString)
        assertEquals(1, calls.count { it.startsWith("/v1/admin/details") })

        // With a session_duration of 5 and a start date 5 days back, the session has not expired:
        // the update dialog shows and nothing is started.
        status = """{"enable_session_expiry":true,"session_duration":5,"update_needed":true}"""
        save("ADMIN_START_DATE" to LocalDate.now().minusDays(5).toString())
        dialogOf { open() }
        assertNull(next())
        // Six days back is past the duration, so the open restarts the preview and writes today's
        // ISO date as the new start date.
        save("ADMIN_START_DATE" to LocalDate.now().minusDays(6).toString())
        open()
        assertEquals(PreviewActivityKt::class.java.name, started().component!!.className)
        assertEquals(LocalDate.now().toString(), PreferenceStore.getValue("ADMIN_START_DATE", ""))
    }

    /** Logout asks first, clears keys, cart, wishlist and user; developer mode asks not and opens the search list. */
    @Test
    fun logout() {
        TestSupport.online()
        // The cart database is opened here and closed at the end. fill and assertCleared reach its
        // raw tables through db.db.
        val db = CartDatabase(ctx)
        fun fill() {
            save("APP NAME" to "Shop One", "APP ID" to id, "USER ACCESS TOKEN" to "t")
            CartDao.insertWithSync(CartItem(), db, ctx, "")
            db.db.insert("wishlist", null, ContentValues().apply { put("name", "w") })
            CurrentUser.setCurrentUser(CurrentUser())
        }
        // Checks which screen opened, that the APP ID and token keys hold empty strings, that the
        // cart and wishlist row counts sum to zero, and that no current user remains.
        fun assertCleared(screen: Class<*>) {
            assertEquals(screen.name, started().component!!.className)
            assertEquals(listOf("", ""), listOf("APP ID", "USER ACCESS TOKEN").map { PreferenceStore.getValue(it, "x") })
            assertEquals(0L, DatabaseUtils.queryNumEntries(db.db, "cart") + DatabaseUtils.queryNumEntries(db.db, "wishlist"))
            assertNull(CurrentUser.getCurrentUser())
        }
        fill()
        // Outside developer mode the logout click only shows a confirm dialog, and nothing starts
        // until it is pressed.
        val ask = dialogOf { open().binding.llLogout.performClick() }
        assertNull(next())
        press(ask)
        assertCleared(PreviewActivityKt::class.java)

        fill()
        // In developer mode no dialog appears, since the latest dialog stays the one from before
        // the click, and the search list opens instead of the preview.
        save("IS DEVELOPER MODE ENABLED" to true)
        val last = ShadowDialog.getLatestDialog()
        open().binding.llLogout.performClick()
        assertCleared(PreviewSearchListActivity::class.java)
        assertSame(last, ShadowDialog.getLatestDialog())
        db.close()
    }

    /** Offline each action offers the no-internet dialog, whose Retry online opens its screen; Play Store link. */
    @Test
    fun actions() {
        // This test is offline until TestSupport.online runs after the four clicks.
        save("APP NAME" to "Shop One", "APP ID" to id)
        // Granted up front, as in the developer dialog test, so no permission prompt comes into
        // the flow.
        shadowOf(TestSupport.context as android.app.Application).grantPermissions(CAMERA, RECORD_AUDIO)
        val b = open().binding
        val screens = listOf(b.llSwitchApp to SplashActivityKt::class.java, b.llAnalytics to AppAnalyticsActivityKt::class.java,
            b.llPushNotifications to PushNotificationActivity::class.java,
            b.llLiveBroadcast to BlynkAgoraLiveBroadcastActivity::class.java)
        // Offline, each click gives its own dialog, and no click starts a screen.
        val retries = screens.map { dialogOf { it.first.performClick() } }
        assertNull(next())
        TestSupport.online()
        // Once online, each dialog's positive button reads Retry. Pressing it opens that dialog's
        // screen, and the screens are collected in the same order as screens.
        val opened = retries.map { assertEquals("Retry", it.getButton(BUTTON_POSITIVE).text); press(it); started() }
        assertEquals(screens.map { it.second.name }, opened.map { it.component!!.className })
        // The default of true in getBooleanExtra shows that preview was sent as false, not left
        // out.
        assertEquals(id to false, opened[0].getStringExtra("APP_ID") to opened[0].getBooleanExtra("preview", true))
        // The store_id 41 from the store details answer is expected in a BUSINESS_METRICS entry,
        // which is logged in the background.
        TestSupport.idleUntil { EngineeringMetricsLogger.entries.any {
            it.getString("category") == "BUSINESS_METRICS" && it.getJSONObject("payload").optString("store_id") == "41" } }

        // With no saved store link, the click only shows a toast. The toast count is compared, not
        // its text.
        val toasts = ShadowToast.shownToastCount()
        b.llPlayStore.performClick()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        save("PLAY STORE LINK" to "market://details?id=x")
        b.llPlayStore.performClick()
        // Once a link is saved, it opens as a view intent on that URI.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=x", started().let { it.action to it.dataString })

        // In developer mode, push notifications show the disabled toast and start nothing.
        save("IS DEVELOPER MODE ENABLED" to true)
        b.llPushNotifications.performClick()
        assertEquals(ctx.getString(StringResources.str_push_notification_disabled), ShadowToast.getTextOfLatestToast())
        assertNull(next())
    }

    /** Three logo taps open the developer dialog; environments, http(s)-only submit, reset, network inspector. */
    @Test
    fun developerDialog() {
        // Developer mode is on and a name is saved, so open makes no search.
        save("APP NAME" to "Shop One", "IS DEVELOPER MODE ENABLED" to true)
        TestSupport.online()
        shadowOf(TestSupport.context as android.app.Application).grantPermissions(CAMERA, RECORD_AUDIO)
        // A second server with the same dispatcher, so its calls also land in calls. It becomes
        // the target of the submitted URL below.
        val second = MockWebServer().apply { dispatcher = server.dispatcher; start() }
        val b = open().binding
        val logo = b.imgClientProfileStoreLogo
        // Makes a store call to the first server and waits for it before base is read.
        b.llLiveBroadcast.performClick()
        TestSupport.idleUntil { calls.any { it.startsWith("/v1/store/") } }
        val base = AppConstants.BASE_API_URL
        fun tapThrice() = dialogOf { repeat(3) { logo.performClick() } }
        // Two taps show no dialog, and the third tap opens the developer dialog.
        repeat(2) { logo.performClick() }
        assertNull(ShadowDialog.getLatestDialog())
        var d = dialogOf { logo.performClick() }
        val url = d.findViewById<EditText>(R.id.tiEtDynamicUrl)!!
        // Picking the second entry of the environment list fills the URL field with that entry's
        // address.
        d.findViewById<RecyclerView>(R.id.rvDynamicUrls)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("https://apis-dev-2.example", url.text.toString())
        // The network inspector switch stores CHUCKER ENABLED as true.
        d.findViewById<SwitchCompat>(R.id.chuckerSwitch)!!.performClick()
        assertEquals(true, PreferenceStore.getValue("CHUCKER ENABLED", false))
        // A scheme other than http or https is turned down: the base URL is unchanged and the
        // dialog stays open.
        url.setText("ftp://apis.example")
        d.findViewById<View>(R.id.llDynamicAlertSubmit)!!.performClick()
        assertEquals(base, AppConstants.BASE_API_URL)
        assertTrue(d.isShowing)
        val secondUrl = second.url("").toString().trimEnd('/')
        // An http address is accepted, and BASE_API_URL becomes the second server's address.
        url.setText(secondUrl)
        d.findViewById<View>(R.id.llDynamicAlertSubmit)!!.performClick()
        assertEquals(secondUrl, AppConstants.BASE_API_URL)
        // The next store call then reaches the second server.
        b.llLiveBroadcast.performClick()
        TestSupport.idleUntil { second.requestCount > 0 }
        assertTrue(second.takeRequest().path!!.startsWith("/v1/store/"))
        second.shutdown()

        // Three new taps open the dialog again after its first use.
        d = tapThrice()
        d.findViewById<View>(R.id.ivDynamicAlertReset)!!.performClick()
        assertEquals(AppConstants.DEFAULT_BASE_API_URL, AppConstants.BASE_API_URL)
    }
}
