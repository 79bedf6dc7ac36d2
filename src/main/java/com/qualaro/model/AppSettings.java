/*
 * Keeps the store's feature flags, texts, formats and a few objects as mutable static fields
 * shared by the whole process. clearInstance sets every field to its default; the static
 * initializer runs it once when the class loads, so defaults exist before any config is read.
 * Calling it again wipes every value set since. Only the two price formats have getters; the other
 * fields are read and written directly.
 */
package com.qualaro.model;

import android.graphics.drawable.Drawable;

import com.qualaro.robin.kotlin.data.model.response.WebViewBannerResponse;

import org.json.JSONObject;

/**
 * The store's settings; the store config overrides the defaults set in clearInstance().
 */
public class AppSettings {
    public static boolean persistLoginAcrossStores;
    public static boolean sendCodeToMarketsOnLocationSwitch;
    public static boolean showStoreSwitcherOnEveryAppOpen;
    public static boolean calbeDorMapViewEnabled;
    public static boolean showLocationSwitcherAsToggle;
    public static boolean isStoreSelected;
    public static boolean developerModeEnabled;
    public static boolean cartBottomSheetEnabled;
    public static boolean customToastEnabled;
    public static boolean oldWebViewEnabled;
    public static boolean disableXtendProductDeletion;
    public static boolean deleteXTendProduct;
    public static boolean minMaxifyEnabled;
    public static boolean minMaxifyCombineProductValid;
    public static boolean flitsEnabled;
    public static boolean showLogoInPLP;
    public static boolean showLogoInAllPages;
    public static boolean reviewsWebView;
    public static boolean multiCurrencyEnabled;
    public static boolean okendoIntegrationEnabled;
    public static boolean requiresLoginToPostReview;
    public static boolean looxEnabled;
    public static boolean looxClosePage;

    public static String cart_ribbon_enabled_pages;
    public static String android_font_size;
    public static String bg_color;
    public static String font_color;
    public static String minMaxifyCombineProductMinimumAlertMsg;
    public static String minMaxifyCombineProductMaximumAlertMsg;
    public static String minMaxifyCombineProductMultipleAlertMsg;
    public static String minMaxifyAlertTitleMsg;
    public static String toolbarLogoImage;
    public static String isoCurrencyCode;
    public static String invalidDeeplinkKeywords;
    public static String judgeme_response_msg;
    public static String lockedRouteAll;
    public static String lockedRouteProductPage;
    public static String priceFormat;
    public static String rPriceFormat;

    public static JSONObject addonConfigJson;
    public static Drawable globalPlaceholder;
    public static WebViewBannerResponse cartWebViewBannerResponse;

    static {
        // Defaults live only in clearInstance, so a new field needs its default there too, or it
        // starts at false, null or 0 and is never reset.
        clearInstance();
    }

    public static void clearInstance() {
        persistLoginAcrossStores = false;
        sendCodeToMarketsOnLocationSwitch = false;
        showStoreSwitcherOnEveryAppOpen = false;
        calbeDorMapViewEnabled = false;
        showLocationSwitcherAsToggle = false;
        isStoreSelected = false;
        developerModeEnabled = false;
        cartBottomSheetEnabled = false;
        customToastEnabled = false;
        oldWebViewEnabled = false;
        disableXtendProductDeletion = false;
        deleteXTendProduct = false;
        minMaxifyEnabled = false;
        // The one boolean whose default is true.
        minMaxifyCombineProductValid = true;
        flitsEnabled = false;
        showLogoInPLP = false;
        showLogoInAllPages = false;
        reviewsWebView = false;
        multiCurrencyEnabled = false;
        okendoIntegrationEnabled = false;
        requiresLoginToPostReview = false;
        looxEnabled = false;
        looxClosePage = false;

        cart_ribbon_enabled_pages = "";
        // Kept as text, not a number.
        android_font_size = "14";
        bg_color = "#333333";
        font_color = "#FFFFFF";
        // The {{...}} placeholders stay as literal text in these default messages.
        minMaxifyCombineProductMinimumAlertMsg = "{{ProductName}} needs at least {{ProductMinQuantity}} items";
        minMaxifyCombineProductMaximumAlertMsg = "{{ProductName}} allows at most {{ProductMaxQuantity}} items";
        minMaxifyCombineProductMultipleAlertMsg = "{{ProductName}} is sold in multiples of {{ProductQuantityMultiple}}";
        minMaxifyAlertTitleMsg = "Quantity limits";
        toolbarLogoImage = "";
        isoCurrencyCode = "";
        invalidDeeplinkKeywords = "";
        judgeme_response_msg = "";
        // An empty string is what LockChecker.checkAccess treats as no lock, so it reports
        // unlocked.
        lockedRouteAll = "";
        lockedRouteProductPage = "";
        priceFormat = "$";
        rPriceFormat = "";

        // An empty JSONObject rather than null, so opt lookups work before any config arrives; the
        // drawable and banner response start null.
        addonConfigJson = new JSONObject();
        globalPlaceholder = null;
        cartWebViewBannerResponse = null;
    }

    /**
     * Read at call time, so a later clearInstance or config load changes what callers get.
     */
    public static String getPriceFormat() {
        return priceFormat;
    }

    public static String getrPriceFormat() {
        return rPriceFormat;
    }
}
