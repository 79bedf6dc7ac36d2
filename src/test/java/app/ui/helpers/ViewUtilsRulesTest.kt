/*
 * Exercises the rule-bearing helpers of ViewUtils against shared global settings in AppConstants,
 * AppSettings, CurrencyRates and PrefsHelper, which TestSupport.reset clears before each test.
 * Screen-facing cases host a CartActivity, then use next to wait for and take the activity it
 * starts, and alert to wait for the newest dialog's message text. Quantity checks run
 * validateMinMaxQuantities without alerts and read the verdict from
 * AppSettings.minMaxifyCombineProductValid. Cases that call the backend point BASE_API_URL at a
 * local server started per test instance.
 */
package app.ui.helpers

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.widget.TextView
import app.rating.ApiSigner
import backend.BackendServer
import com.qualaro.model.*
import com.qualaro.robin.TestSupport
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.data.model.response.WebViewBanner
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt
import currency.CurrencyRates
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.*

/** ViewUtils rules: ids, cart handles, store config, quantities, prices, signing, links, reviews, route sync, access. */
@RunWith(RobolectricTestRunner::class)
class ViewUtilsRulesTest {
    // A getter, so each access reads the context that exists after the latest reset rather than
    // one captured when the test was built.
    private val ctx get() = TestSupport.context
    private val backend = BackendServer().start()
    private val login = LoginActivityKt::class.java.name
    private val cart = CartActivity::class.java.name

    @Before fun reset() = TestSupport.reset()
    @After fun stop() = backend.stop()

    // The setup call creates, starts and resumes the activity, giving dialogs and started intents
    // a live window and a shadow to inspect.
    private fun host(): Activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
    private fun next(a: Activity): Intent {
        // Launches may happen after posted work, so this idles until the shadow has one queued;
        // nextStartedActivity then removes it, so consecutive calls return successive launches.
        TestSupport.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }
    private fun alert(): String {
        TestSupport.idleUntil { ShadowDialog.getLatestDialog() != null }
        // Reads the standard message view of the newest dialog, so an older dialog still showing
        // is never the one read.
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test fun shopifyIds() {
        // Flag 0 is Base64.DEFAULT, which ends the encoded text with a newline; the extractors are
        // expected to decode it anyway and keep only the trailing numeric id, "Order/56?key=k"
        // giving "56" with the query dropped.
        fun gid(s: String) = Base64.encodeToString("gid://shopify/$s".toByteArray(), 0)
        assertEquals("12", ViewUtils.extractCustomerId(gid("Customer/12")))
        assertEquals("34", ViewUtils.extractVariantId(gid("ProductVariant/34")))
        assertEquals("56", ViewUtils.extractOrderId(gid("Order/56?key=k")))
        assertEquals("56", ViewUtils.extractOrderId("gid://shopify/Order/56?key=k"))
        for (f in listOf(ViewUtils::extractCustomerId, ViewUtils::extractVariantId, ViewUtils::extractOrderId))
            // A bare numeric id is expected back unchanged from each extractor, and an order gid
            // given as plain text is parsed too.
            assertEquals("789", f("789"))
    }

    @Test fun cartHandlesSurviveSaveLoadClear() {
        AppConstants.cartProductsHandle = hashMapOf("34" to "tulip-mix")
        ViewUtils.saveCartHandles(ctx)
        // Emptying the in-memory map before loading shows the value really comes back from
        // storage; after clearing, a load must leave the map empty, so clear removes the stored
        // copy as well.
        AppConstants.cartProductsHandle = HashMap()
        ViewUtils.loadCartHandles(ctx)
        assertEquals(mapOf("34" to "tulip-mix"), AppConstants.cartProductsHandle)
        ViewUtils.clearCartHandles(ctx)
        ViewUtils.loadCartHandles(ctx)
        assertTrue(AppConstants.cartProductsHandle.isEmpty())
    }

    @Test fun webViewConfigBothForms() {
        // Old form: the banner sits directly under webviews with content, type and visibility; it
        // sets oldWebViewEnabled and leaves deleteXTendProduct false.
        ViewUtils.parseWebViewConfig(JSONObject("""{"webviews":{"below_clear_cart":{"content":"<p>Hi","content_type":"html","visibility":false}}}"""))
        assertEquals(listOf(WebViewBanner("<p>Hi", "html", false)), AppSettings.cartWebViewBannerResponse!!.below_clear_cart)
        assertTrue(AppSettings.oldWebViewEnabled)
        assertFalse(AppSettings.deleteXTendProduct)
        // New form: entries under customization.elements map data and type onto a banner with the
        // constructor's default visibility, turning oldWebViewEnabled off and deleteXTendProduct
        // on.
        ViewUtils.parseWebViewConfig(JSONObject("""{"webviews":{},"customization":{"elements":{"above_cart_item":[{"data":"u","type":"url"}]}}}"""))
        assertEquals(listOf(WebViewBanner("u", "url")), AppSettings.cartWebViewBannerResponse!!.above_cart_item)
        assertFalse(AppSettings.oldWebViewEnabled)
        assertTrue(AppSettings.deleteXTendProduct)
        // Each parse recomputes the flags instead of keeping the previous call's values: a config
        // with only the hidden flows list puts that list in hidden and drops deleteXTendProduct
        // back to false.
        ViewUtils.parseWebViewConfig(JSONObject("""{"customization":{"flows":{"hidden":["gift"]}}}"""))
        assertEquals(listOf("gift"), AppSettings.cartWebViewBannerResponse!!.hidden)
        assertFalse(AppSettings.deleteXTendProduct)
    }

    @Test fun variantWebviewFormMatchesAnyListedId() {
        // Both the page flag and the widget option naming a translation key are needed; the key's
        // translated value "11,22" is a comma list of variant ids, so 11 and 22 match and 33 does
        // not.
        AppConstants.DEFAULT_PAGES_JSON = JSONObject("""{"product-page":{"flags":{"variant_webview_form_enabled":true},"widgets":{"options":{"custom_webview_form_variant":"forms"}}}}""")
        TranslationHelper.load(JSONObject().put(TranslationHelper.getselectedLanguage(), JSONObject().put("forms", "11,22")))
        assertEquals(listOf(true, true, false), listOf("11", "22", "33").map(ViewUtils::isVariantWebviewForm))
        AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page").put("flags", JSONObject())
        // With the flag removed even a listed id no longer matches.
        assertFalse(ViewUtils.isVariantWebviewForm("11"))
    }

    // A null bound means no rule of that kind; lines sharing a combine value are judged together
    // as one group.
    private fun line(q: Int, min: Int? = null, max: Int? = null, mult: Int? = null, comb: String? = null) = CartItem().apply {
        name = "Tulip"; productID = "p"; quantity = q; min_inventory_quantity = min; max_inventory_quantity = max; multiple = mult; combine = comb
    }
    private fun valid(vararg l: CartItem): Boolean {
        // False turns alerts off and no activity is passed, so only the AppSettings flag reports
        // the verdict.
        ViewUtils.validateMinMaxQuantities(false, ctx, l.toList(), null)
        return AppSettings.minMaxifyCombineProductValid
    }

    @Test fun minimumBreachAlerts() {
        val a = host()
        // With alerts on and an activity supplied, quantity 1 against minimum 2 shows the minimum
        // template with name and bound filled in and clears the valid flag.
        ViewUtils.validateMinMaxQuantities(true, a, listOf(line(1, min = 2)), a)
        assertEquals("Tulip needs at least 2 items", alert())
        assertFalse(AppSettings.minMaxifyCombineProductValid)
    }

    @Test fun quantityRulesSingleAndCombined() {
        // Single lines: 5 exceeds max 4; 3 is not a multiple of 2; 2 lies within 1..4 and is a
        // multiple of 2, so it passes.
        assertFalse(valid(line(5, max = 4)))
        assertFalse(valid(line(3, mult = 2)))
        assertTrue(valid(line(2, 1, 4, 2)))
        // In group "c" the first line's rules apply to the summed quantity: 2+2=4 meets min 4 but
        // misses min 5, 3+2=5 exceeds max 4, 4 is not a multiple of 3, and 1+1=2 is a multiple of
        // 2 although each line alone is not.
        assertTrue(valid(line(2, 4, comb = "c"), line(2, comb = "c")))
        assertFalse(valid(line(2, 5, comb = "c"), line(2, comb = "c")))
        assertFalse(valid(line(3, max = 4, comb = "c"), line(2, comb = "c")))
        assertFalse(valid(line(2, mult = 3, comb = "c"), line(2, comb = "c")))
        assertTrue(valid(line(1, mult = 2, comb = "c"), line(1, comb = "c")))
    }

    @Test fun priceFormatAndCustomRate() {
        AppSettings.priceFormat = "€ {{amount}}"
        // The {{amount}} placeholder is replaced by the given text unchanged, "9.50" giving "€
        // 9.50".
        assertEquals("€ 9.50", ViewUtils.formatPrice("9.50"))
        AppSettings.multiCurrencyEnabled = true
        AppSettings.addonConfigJson = JSONObject("""{"multi_currency":{"custom_conversion":true}}""")
        CurrencyRates.cache = JSONObject()
        CurrencyRates.baseCode = "EUR"
        CurrencyRates.entries = listOf(CurrencyRates.Entry().apply { code = "USD"; rate = 1.25 })
        PrefsHelper.putString("selected_currency_code", "USD")
        // Custom conversion at rate 1.25 turns 10 into 12.5, yet a whole 13 is expected here.
        assertEquals(13f, ViewUtils.convertPrice(10f))
    }

    @Test fun priceRules() {
        AppSettings.rPriceFormat = " USD"
        // With only the suffix format set, the expected text puts a dollar sign before the amount
        // and appends " USD".
        assertEquals("$9.50 USD", ViewUtils.formatPrice("9.50"))
        AppSettings.multiCurrencyEnabled = true
        AppSettings.isoCurrencyCode = "USD"
        CurrencyRates.cache = JSONObject()
        CurrencyRates.baseCode = "EUR"
        CurrencyRates.entries = listOf(CurrencyRates.Entry().apply { code = "USD"; rate = 2.0 })
        // Multi-currency alone leaves 10 unchanged even with a USD rate of 2.0; turning on
        // custom_conversion doubles it to 20 with no code yet stored, and storing the base code
        // EUR as the selection returns it to 10.
        assertEquals(10f, ViewUtils.convertPrice(10f))
        AppSettings.addonConfigJson = JSONObject("""{"multi_currency":{"custom_conversion":true}}""")
        assertEquals(20f, ViewUtils.convertPrice(10f))
        PrefsHelper.putString("selected_currency_code", "EUR")
        assertEquals(10f, ViewUtils.convertPrice(10f))
    }

    @Test fun bearerStrictForApiHostsLooseElsewhere() {
        val s = ApiSigner()
        val p = "/v1/Store?appId=X"
        AppConstants.BASE_API_URL = backend.url
        for (h in listOf(backend.url, "https://api.storefront.example", "https://api-nxt.storefront.example", "https://reservation.storefront.example"))
            // The configured backend and the three api hosts all expect the strict signature of
            // path plus query; any other host expects the loose signature with its true flag, and
            // the final check proves the two schemes differ so the test can tell them apart.
            assertEquals("Bearer " + s.signStrict(p, "pw"), ViewUtils.buildBearerHeader(h + p, "pw"))
        assertEquals("Bearer " + s.sign(p, "pw", true), ViewUtils.buildBearerHeader("https://cdn.example$p", "pw"))
        assertNotEquals(s.sign(p, "pw", true), s.signStrict(p, "pw"))
    }

    @Test fun deeplinkRejectsListedKeywords() {
        val ok = { u: String -> ViewUtils.isValidDeeplink("https://shop.example$u") }
        // By default a path containing cart in any letter case, checkout even in the query, or
        // nothing at all is rejected, while a collections page passes.
        assertEquals(listOf(true, false, false, false), listOf("/collections/a", "/Cart", "/pages/a?checkout", "").map(ok))
        AppSettings.invalidDeeplinkKeywords = "sale,outlet"
        // Setting the keyword list replaces the defaults rather than adding to them: outlet is now
        // rejected and the cart path passes.
        assertEquals(listOf(false, true), listOf("/c/outlet", "/cart").map(ok))
    }

    @Test fun reviewOpensNativeScreenOrWarns() {
        AppConstants.BASE_API_URL = backend.url
        AppConstants.APP_ID = "shoptulas-nl"
        val a = host()
        // The id known to the test backend opens the native review screen with the id in the
        // productID extra; id "1" instead shows the not-enabled alert.
        ViewUtils.checkReviewAndOpen("7482910312345", a)
        val i = next(a)
        assertEquals(ProductReviewActivityKt::class.java.name, i.component!!.className)
        assertEquals("7482910312345", i.getStringExtra("productID"))
        ViewUtils.checkReviewAndOpen("1", a)
        assertEquals("Reviews are not enabled for this product", alert())
    }

    @Test fun webReviewAndLoginFirst() {
        AppConstants.BASE_API_URL = backend.url
        AppConstants.APP_ID = "shoptulas-nl"
        AppSettings.reviewsWebView = true
        val a = host()
        // With reviewsWebView on, reviews open a browser view of the backend's webview path
        // carrying app id, product id, author and email, the last two empty while nobody is signed
        // in.
        val web = backend.url + "/v1/review/post/webview?appid=shoptulas-nl&productid="
        ViewUtils.checkReviewAndOpen("7482910312345", a)
        next(a).run { assertEquals(Intent.ACTION_VIEW, action); assertEquals(web + "7482910312345&author=&email=", dataString) }
        AppSettings.okendoIntegrationEnabled = true
        // When the review integration requires login and nobody is signed in, the login screen
        // opens with the integration's source extra; once a user is set, author joins first and
        // last name with no space, "Ann" and "B" giving "AnnB".
        AppSettings.requiresLoginToPostReview = true
        ViewUtils.openProductReview("9", a)
        next(a).run { assertEquals(login, component!!.className); assertEquals("okendo", getStringExtra("source")) }
        CurrentUser.setCurrentUser(CurrentUser().apply { firstName = "Ann"; lastName = "B"; email = "a@x" })
        ViewUtils.openProductReview("9", a)
        assertEquals(web + "9&author=AnnB&email=a@x", next(a).dataString)
    }

    @Test fun routeSyncKeepsOneRouteProduct() {
        val db = CartDatabase(ctx)
        // Closing in finally releases the database even when an assertion fails.
        try {
            fun route(n: String, p: Float) = CartItem().apply {
                name = n; productID = "r"; sellingPrice = p
                customAttributes = JSONObject().put("vjr_hidden_product", true).put("isRoute", true)
            }
            CartDao.insertWithSync(CartItem().apply { name = "Tulips"; productID = "t" }, db, ctx, "")
            // Syncing at price 1 adds the route line and at price 2 updates it; a line with the
            // same route attributes but another name is then inserted directly, and the sync at 3
            // must still leave the normal line plus exactly one route line named "Route" at price
            // 3.
            ViewUtils.syncRouteProduct(true, db, route("Route", 1f), ctx)
            ViewUtils.syncRouteProduct(true, db, route("Route", 2f), ctx)
            CartDao.insertWithSync(route("Old route", 1f), db, ctx, "")
            ViewUtils.syncRouteProduct(true, db, route("Route", 3f), ctx)
            assertEquals(listOf("Tulips" to 0f, "Route" to 3f), CartDao.query(db, "").map { it.name to it.sellingPrice })
            // Syncing with false removes the route line and keeps everything else.
            ViewUtils.syncRouteProduct(false, db, route("Route", 3f), ctx)
            assertEquals(listOf("Tulips"), CartDao.query(db, "").map { it.name })
        } finally {
            db.close()
        }
    }

    @Test fun routeSyncReplacesTwoRouteLinesOfOneName() {
        CartDatabase(ctx).use { db ->
            fun route(id: String) = CartItem().apply { name = "Route"; productID = id }
            // These lines carry no route attributes, only the shared name, yet both are expected
            // to be replaced by r3, so a name match alone is enough.
            CartDao.insertWithSync(route("r1"), db, ctx, "")
            CartDao.insertWithSync(route("r2"), db, ctx, "")
            ViewUtils.syncRouteProduct(true, db, route("r3"), ctx)
            assertEquals(listOf("r3"), CartDao.query(db, "").map { it.productID })
        }
    }

    private fun open(a: Activity, lock: String): Intent {
        // The lock is a JSON string read at call time; an empty string means no lock.
        AppSettings.lockedRouteAll = lock
        ViewUtils.openWithAccessCheck(Intent(a, CartActivity::class.java), a)
        return next(a)
    }

    @Test fun accessCheckedNavigation() {
        val a = host()
        // Without a lock the target opens with no denial text; a lock that needs no login passes
        // its restricted message as denial text, and an empty lock object sends the user to login
        // with an empty source, so login is required by default.
        open(a, "").run { assertEquals(cart, component!!.className); assertNull(getStringExtra("access_denied_text")) }
        assertEquals("Members", open(a, """{"login_required":false,"restricted_message":"Members"}""").getStringExtra("access_denied_text"))
        open(a, "{}").run { assertEquals(login, component!!.className); assertEquals("", getStringExtra("source")) }
    }

    @Test fun lockRules() {
        val a = host()
        // hide_message suppresses the denial text, enabled false switches the lock off, and
        // allowed_emails matches regardless of case, "A@x" passing for "a@x", while an unlisted
        // email goes to login.
        assertNull(open(a, """{"login_required":false,"hide_message":true}""").getStringExtra("access_denied_text"))
        assertEquals(cart, open(a, """{"enabled":false}""").component!!.className)
        CurrentUser.setCurrentUser(CurrentUser().apply { email = "A@x" })
        assertEquals(cart, open(a, """{"allowed_emails":["a@x"]}""").component!!.className)
        assertEquals(login, open(a, """{"allowed_emails":["b@x"]}""").component!!.className)
    }
}
