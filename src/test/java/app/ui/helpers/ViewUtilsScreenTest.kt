/*
 * Drives ViewUtils' screen helpers through a HomeActivity built by Robolectric, plus a standalone
 * DatePickerDialog and toasts on the test context. Tests change global colours and flags in
 * AppConstants and AppSettings before building the activity, so the helpers read them as it
 * starts; restore puts the toolbar and system bar colours back after each test. Dialog, retry and
 * chooser checks idle the main looper so posted work runs before the newest dialog or logged
 * metric is read.
 */
package app.ui.helpers

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.model.CartItem
import com.qualaro.model.DateTimeConfig
import com.qualaro.robin.R
import com.qualaro.robin.TestSupport
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.SearchActivity
import com.qualaro.engineeringmetrics.EngineeringMetricsLogger
import com.qualaro.robin.kotlin.customWidget.cartbottomsheet.CartBottomSheetWidget
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** ViewUtils' screen helpers: date picker, toolbar, cart badge, toasts, alerts; through HomeActivity where they belong. */
@RunWith(RobolectricTestRunner::class)
class ViewUtilsScreenTest {
    private val ctx get() = TestSupport.context

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun restore() {
        // toolbarAndSearch changes these colours globally, so they go back to white with no
        // content colour after every test.
        AppConstants.TOOLBAR_COLOR = "#FFFFFF"
        AppConstants.TOOLBAR_CONTENT_COLOR = null
        AppConstants.SYSTEM_BAR_COLOR = "#FFFFFF"
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    /**
     * Runs every task queued on the main looper, so work the helpers post takes effect before
     * views are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Today shifted by n days; text formats only the date, so comparisons ignore the time of day.
     */
    private fun day(n: Int) = Calendar.getInstance().apply { add(Calendar.DATE, n) }
    private fun text(c: Calendar) = SimpleDateFormat("yyyy/MM/dd").format(c.time)
    /**
     * Pops the next started activity and returns its class name; with nothing started this throws.
     */
    private fun next(home: HomeActivity) = shadowOf(home).nextStartedActivity.component!!.className

    /** Min and max dates; the listed weekdays enabled up to the max date; the listed dates disabled. */
    @Test
    fun datePickerRules() {
        val open = DatePickerDialog.newInstance(null)
        // Worked case: minimum tomorrow, maximum 20 days ahead, mode "enabled" with Mondays; the
        // expected selectable days are the Mondays among days 0 to 20, in order.
        ViewUtils.configureDatePicker(open, DateTimeConfig(text(day(1)), text(day(20)), listOf("monday"), "enabled", null))
        assertEquals(text(day(1)) to text(day(20)), text(open.minDate) to text(open.maxDate))
        val mondays = (0..20).map(::day).filter { it.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY }
        assertEquals(mondays.map(::text), open.selectableDays.map(::text))

        val closed = DatePickerDialog.newInstance(null)
        // With no bounds the minimum defaults to today, and mode "disabled" with a date list
        // disables exactly those dates.
        ViewUtils.configureDatePicker(closed, DateTimeConfig(null, null, null, "disabled", listOf(text(day(3)))))
        assertEquals(text(day(0)), text(closed.minDate))
        assertEquals(listOf(text(day(3))), closed.disabledDays.map(::text))
    }

    /** Toolbar, title, icons and status bar take the configured colours, the logo replaces the title; search opens. */
    @Test
    fun toolbarAndSearch() {
        // Three distinct colours let each assertion tell which setting reached which view.
        AppConstants.TOOLBAR_COLOR = "#123456"
        AppConstants.TOOLBAR_CONTENT_COLOR = "#ABCDEF"
        AppConstants.SYSTEM_BAR_COLOR = "#654321"
        AppSettings.showLogoInAllPages = true
        AppSettings.toolbarLogoImage = "https://cdn.example/logo.png"
        val home = home()
        val content = Color.parseColor("#ABCDEF")
        assertEquals(Color.parseColor("#123456"), (home.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(Color.parseColor("#654321"), home.window.statusBarColor)
        val title = home.findViewById<TextView>(R.id.text_view_toolbar_title)
        // The title keeps the app name and content colour but is hidden, since showLogoInAllPages
        // shows the logo image in its place.
        assertEquals(listOf("Shoptulas", content, View.GONE), listOf(title.text.toString(), title.currentTextColor, title.visibility))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.toolbarImage).visibility)
        // Icons are tinted with the content colour in SRC_ATOP mode; the filter is compared by
        // colour and mode.
        val tint = PorterDuffColorFilter(content, PorterDuff.Mode.SRC_ATOP)
        assertEquals(tint, home.findViewById<ImageButton>(R.id.cartButton).colorFilter)

        home.findViewById<View>(R.id.searchButton).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertEquals(SearchActivity::class.java.name, next(home))
    }

    /** The cart count on the toolbar badge, the bottom navigation and the bottom sheet with the total; the cart opens. */
    @Test
    fun cartBadge() {
        AppSettings.cartBottomSheetEnabled = true
        val db = storage.CartDatabase(ctx)
        // Two lines, quantities 2 and 1, are stored before the activity is built; the badges
        // expect 2, so they count lines, while the sheet total expects 2×5 + 1×7.5 = 17.50.
        listOf(2 to 5f, 1 to 7.5f).forEach { (count, price) ->
            val item = CartItem().apply { productID = "p$price"; name = "P"; quantity = count; sellingPrice = price }
            storage.CartDao.insertWithSync(item, db, ctx, "test")
        }
        db.close()
        val home = home()
        assertEquals("2", home.findViewById<TextView>(R.id.badgeValueView).text.toString())
        val navCart = home.findViewById<ViewGroup>(R.id.nav_cart)
        assertEquals("2", navCart.findViewById<TextView>(R.id.badge_text_view).text.toString())
        val more = storage.CartDatabase(ctx)
        storage.CartDao.insertWithSync(CartItem().apply { productID = "p3"; name = "P"; quantity = 1 }, more, ctx, "test")
        more.close()
        // A line added after creation shows only once the nav badge is rebuilt, which then reads
        // 3; the sheet checked afterwards still expects 2.
        ViewUtils.addCartBadgeToNav(home)
        assertEquals("3", navCart.findViewById<TextView>(R.id.badge_text_view).text.toString())
        val sheet = home.findViewById<CartBottomSheetWidget>(R.id.cartBottomSheetWidget)
        assertEquals(listOf(View.VISIBLE, "2", "$17.50"), listOf(sheet.visibility, sheet.getQuantityDetail(), sheet.getTotalPriceDetail()))

        home.findViewById<View>(R.id.cartButton).performClick()
        assertEquals(CartActivity::class.java.name, next(home))
    }

    /** The custom toast when enabled, else the styled toast, each with the message. */
    @Test
    fun toasts() {
        // Each toast style places its text under a different view id, so reading the wrong id
        // fails.
        fun shown(id: Int) = ShadowToast.getLatestToast().view!!.findViewById<TextView>(id).text.toString()
        AppSettings.customToastEnabled = true
        ViewUtils.showToast(ctx, "Added")
        assertEquals("Added", shown(R.id.checkedToastTextViewId))
        AppSettings.customToastEnabled = false
        ViewUtils.showToast(ctx, "Saved")
        assertEquals("Saved", shown(R.id.tvToastText))
    }

    /** Alert, quantity alerts, no-internet dialog (Retry calls back) and the sold-out dialog with one or both lists. */
    @Test
    fun alerts() {
        val home = home()
        // Both lambdas re-read the newest dialog, because every helper call shows a new one.
        val dialog = { ShadowDialog.getLatestDialog() as AlertDialog }
        val message = { dialog().findViewById<TextView>(android.R.id.message)!!.text.toString() }
        ViewUtils.showAlert(home, "Hello")
        assertEquals("Hello", message())
        val limits = AppSettings.minMaxifyCombineProductMinimumAlertMsg
        // The limit messages are templates from AppSettings filled with name and limit, "Tulip"
        // and "3" giving "Tulip needs at least 3 items".
        ViewUtils.showMinQuantityAlert(limits, "Tulip", "3", home, home)
        assertEquals("Tulip needs at least 3 items", message())
        ViewUtils.showMaxQuantityAlert(AppSettings.minMaxifyCombineProductMaximumAlertMsg, "Tulip", "9", home, home)
        assertEquals("Tulip allows at most 9 items", message())
        ViewUtils.showMultipleQuantityAlert(AppSettings.minMaxifyCombineProductMultipleAlertMsg, "Tulip", "2", home, home)
        assertEquals("Tulip is sold in multiples of 2", message())

        var retried = ""
        ViewUtils.showNoInternetDialog(home, { retried = it }, "type")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the posted retry run, which hands the given type string back to the
        // callback.
        idle()
        assertEquals("type", retried)

        // Idles first so the RecyclerView binds its rows, then returns the title followed by each
        // row's text.
        val soldOut = {
            idle()
            val list = dialog().findViewById<RecyclerView>(R.id.rvOutOffStockList)!!
            listOf(dialog().findViewById<TextView>(R.id.tvCartProductsUpdatesTitle)!!.text.toString()) +
                (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        }
        ViewUtils.showSoldOutDialog(home, listOf("Rose"), null)
        assertEquals(listOf("Sold out during the live video", "Rose"), soldOut())
        ViewUtils.showSoldOutDialog(home, listOf("Rose"), listOf("Lily: 2 left"))
        // With updated-quantity lines added, the title becomes "Cart changes", names gain an "is
        // sold out" suffix and the quantity lines follow.
        assertEquals(listOf("Cart changes", "Rose is sold out", "Lily: 2 left"), soldOut())
    }

    /** The chooser opens with the shared intent; the receiver logs the app the user chose and the share type. */
    @Test
    fun shareWithChooser() {
        val home = home()
        // The chooser intent wraps the given send intent as EXTRA_INTENT, keeping its text.
        ViewUtils.shareWithChooser(home, Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Look"), "product")
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Look", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.Main"))
        // Firing the chooser's result sender with a chosen component stands for the user's pick;
        // after idling, the last share metric must carry that package and the share type passed
        // in.
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!
            .sendIntent(home, 0, chosen, null, null)
        idle()
        val logged = EngineeringMetricsLogger.entries.last { it.getString("source") == "share" }.getJSONObject("payload")
        assertEquals("com.whatsapp" to "product", logged.getString("chosen_app") to logged.getString("share_type"))
    }
}
