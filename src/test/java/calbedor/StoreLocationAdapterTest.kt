/*
 * Tests the store switcher screen fed by a two-location config. open resets state, parses the
 * config with the given settings, stores a user email, current user and one row in each of four
 * tables, then lays the RecyclerView out at a fixed size so both view holders exist. rows counts
 * what is left in those tables, showing whether a switch cleared local data.
 */
package calbedor

import android.database.DatabaseUtils
import android.graphics.Color
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.model.AppConstants
import com.qualaro.model.CurrentUser
import com.qualaro.robin.TestSupport
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import config.StoreConfigParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.PreferenceStore
import storage.CartDatabase

/** The switcher lists the config's locations and switches stores. */
@RunWith(RobolectricTestRunner::class)
class StoreLocationAdapterTest {
    /**
     * Each open puts one row in each of these tables, so an untouched database counts 4.
     */
    private val tables = listOf("cart", "wishlist", "recent", "orders")
    private val context get() = TestSupport.context

    private fun open(settings: String): Pair<StoreSwitcherActivity, List<StoreLocationAdapter.LocationViewHolder>> {
        TestSupport.reset()
        // The settings text is spliced inside the settings braces, so callers pass comma-separated
        // key-value pairs with no braces.
        StoreConfigParser.parse(JSONObject("""{"settings":{$settings},"locations":[
            {"display_name":"Nederland","appid":"nl","countryCode":"NL","latitude":"52.3","longitude":"4.9","mapUrl":"m-nl"},
            {"display_name":"België","appid":"be","countryCode":"BE","latitude":"50.8","longitude":"4.3","mapUrl":"m-be"}]}"""),
            context)
        PreferenceStore.put("USER EMAIL", "a@b.nl")
        CurrentUser.setCurrentUser(CurrentUser())
        CartDatabase(context).use { db -> tables.forEach { db.db.execSQL("INSERT INTO $it (name) VALUES ('x')") } }
        val activity = Robolectric.buildActivity(StoreSwitcherActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Without an explicit measure and layout the list has no size, no holders get bound, and
        // the cast below would fail on null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to (0..1).map { list.findViewHolderForAdapterPosition(it) as StoreLocationAdapter.LocationViewHolder }
    }

    private fun rows() = CartDatabase(context).use { db -> tables.sumOf { DatabaseUtils.queryNumEntries(db.db, it) } }

    @Test
    fun rowsShowStoresAndPickingAnotherRestartsSplash() {
        val (activity, rows) = open(""""sendCodeToMarketsOnLocationSwitch":true,"calbeDorMapViewEnabled":true,"showLocationSwitcherAsToggle":true""")
        assertEquals(listOf("Nederland", "België"), rows.map { it.nameView.text.toString() })
        rows.forEach { assertEquals(Color.parseColor(AppConstants.CALBEDOR_ITEM_COLOR), it.cardView.cardBackgroundColor.defaultColor) }

        // Clicking the other store finishes the screen, blanks the stored email, empties all four
        // tables, clears the current user and saves the chosen app id and display name.
        rows[1].itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals("", PreferenceStore.get("USER EMAIL", "?"))
        assertEquals(0L, rows())
        assertNull(CurrentUser.getCurrentUser())
        assertEquals("be" to "België", AppConstants.getlocalMultipleGeoAppId(context) to AppConstants.getlocalMultipleGeoDisplayName(context))
        // The settings given make the switch store country code, source, coordinates, map url and
        // toggle state, the last expected back as the number 1.
        assertEquals(listOf("BE", "CalbeDor", "50.8", "4.3", "m-be", 1), listOf("COUNTRY CODE", "SOURCE", "COUNTRY LATITUDE",
            "COUNTRY LONGITUDE", "COUNTRY MAP_URL", "TOGGLE STATE").map { PreferenceStore.get("GEO LOCATION SWITCHED $it", "") })
        val splash = shadowOf(activity).nextStartedActivity
        // The splash screen restarts with the new app id and preview off.
        assertEquals(SplashActivityKt::class.java.name, splash.component!!.className)
        assertEquals("be", splash.getStringExtra("APP_ID"))
        assertFalse(splash.getBooleanExtra("preview", true))
    }

    @Test
    fun pickingSelectedStoreOnlyClosesAndSwitchKeepsLoginWhenPersisted() {
        val (activity, rows) = open(""""persistLoginAcrossStores":true""")
        // Marking "nl" current makes the first row the selected store, so clicking it only
        // finishes: nothing starts and all 4 rows remain.
        AppConstants.setlocalMultipleGeoAppId(context, "nl")
        rows[0].itemView.performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(4L, rows())

        rows[1].itemView.performClick()
        // With persistLoginAcrossStores the email survives while the tables are still emptied;
        // without the first test's settings the geo keys stay empty.
        assertEquals("a@b.nl", PreferenceStore.get("USER EMAIL", "?"))
        assertEquals(0L, rows())
        assertEquals("be", AppConstants.getlocalMultipleGeoAppId(context))
        assertEquals(listOf("", "", ""), listOf("COUNTRY CODE", "COUNTRY MAP_URL", "TOGGLE STATE")
            .map { PreferenceStore.get("GEO LOCATION SWITCHED $it", "") })
        assertEquals("be", shadowOf(activity).nextStartedActivity.getStringExtra("APP_ID"))
    }
}
