/*
 * Holds fixed keys plus mutable process-wide values: the API base URL, app identity, theme colors,
 * default typeface and page data. The non-final static fields keep their values only while the
 * process lives. The values behind the getters and setters, geo app id, display name and
 * notification campaign data, sit in a private SharedPreferences file and persist across launches.
 */
package com.qualaro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's constants and the values it keeps while running.
 */
public class AppConstants {
    public static final String DEFAULT_BASE_API_URL = "https://api.storefront.example";
    /**
     * Starts at the default but is not final; TokenApiClient reads it on each call, so changing it
     * redirects later requests.
     */
    public static String BASE_API_URL = DEFAULT_BASE_API_URL;
    public static String DYNAMIC_BASE_API_URL = "";

    public static String APP_ID = "";
    public static String APP_NAME = "Shoptulas";
    public static String APP_LOGO_URL = "";
    public static String PACKAGE_NAME = "com.shoptulas";
    public static String QUALARO_VERSION = "3.2";
    public static boolean MULTIPLE_GEO_LOCATION_ENABLED = false;

    public static final String EMPTY_STRING = "";
    public static final String OTHER = "Other";
    public static final String LIVE_VIDEO_CHANNEL_ID = "LIVE VIDEO CHANNEL ID";
    /**
     * Prefix of Shopify order global ids; the numeric order id follows it.
     */
    public static String ORDER_ID_START_STRING = "gid://shopify/Order/";

    public static String CALBEDOR_ITEM_COLOR = "#F5F5F5";
    public static String BADGE_TEXT_COLOR = "#FFFFFF";
    public static String BADGE_COLOR = "#E53935";
    /**
     * Null rather than a color string, unlike the other colors here, so readers must allow for
     * null.
     */
    public static String TOOLBAR_CONTENT_COLOR = null;
    public static String TOOLBAR_COLOR = "#FFFFFF";
    public static String PRIMARY_COLOR = "#212121";
    public static String ACCENT_COLOR = "#FF4081";
    public static String SYSTEM_BAR_COLOR = "#FFFFFF";
    public static String TOOLBAR_CART_ICON = "";
    public static Typeface TYPEFACE_DEFAULT = Typeface.DEFAULT;

    public static JSONObject DEFAULT_PAGES_JSON = new JSONObject();
    public static HashMap<String, String> cartProductsHandle = new HashMap<>();

    // keys of the store config JSON
    public static final String webviews = "webviews";
    public static final String data = "data";
    public static final String content = "content";
    public static final String contentType = "content_type";
    public static final String type = "type";
    public static final String visibility = "visibility";
    public static final String customization = "customization";
    public static final String flows = "flows";
    public static final String hidden = "hidden";

    /**
     * Every accessor opens the same private "AppConstantsPrefs" file, so each getter reads back
     * what its setter wrote.
     */
    private static SharedPreferences appPrefs(Context context) {
        return context.getSharedPreferences("AppConstantsPrefs", Context.MODE_PRIVATE);
    }

    public static String getlocalMultipleGeoAppId(Context context) {
        return appPrefs(context).getString("MULTIPLE GEO APP ID", "");
    }

    public static void setlocalMultipleGeoAppId(Context context, String appId) {
        // apply() writes to disk in the background, yet the getter sees the new value at once.
        appPrefs(context).edit().putString("MULTIPLE GEO APP ID", appId).apply();
    }

    public static String getlocalMultipleGeoDisplayName(Context context) {
        return appPrefs(context).getString("MULTIPLE GEO DISPLAY NAME", "");
    }

    public static void setlocalMultipleGeoDisplayName(Context context, String displayName) {
        appPrefs(context).edit().putString("MULTIPLE GEO DISPLAY NAME", displayName).apply();
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    public static String getNotificationCampaignId(Context context) {
        return appPrefs(context).getString("NOTIFICATION CAMPAIGN ID", "");
    }

    /**
     * Returns 0 when no time was stored.
     */
    public static long getNotificationCampaignIdTime(Context context) {
        return appPrefs(context).getLong("NOTIFICATION CAMPAIGN ID TIME", 0L);
    }
}
