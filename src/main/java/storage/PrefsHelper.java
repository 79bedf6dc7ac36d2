package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualaro.robin.kotlin.MyApplicationKt;

/**
 * App-level values (selected language, currency code, app id, sandbox mode, customer credentials)
 * in their own SharedPreferences file.
 */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return MyApplicationKt.getInstance().getAppContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
