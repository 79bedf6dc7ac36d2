package preferences

import android.content.Context
import android.content.SharedPreferences
import com.qualaro.robin.kotlin.MyApplicationKt

/**
 * The app's key-value store over one SharedPreferences file.
 * A value is read back with the type it was stored with; String, Boolean, Int, Long and Float are
 * kept as they are, anything else as its text.
 */
object PreferenceStore {

    fun getPreferences(): SharedPreferences =
        MyApplicationKt.getInstance().getAppContext()!!
            .getSharedPreferences("QualaroPrefs", Context.MODE_PRIVATE)

    fun get(key: String, default: Any): Any = getPreferences().all[key] ?: default

    fun put(key: String, value: Any?) {
        val editor = getPreferences().edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getValue(key: String, default: Any): Any = get(key, default)

    fun setValue(key: String, value: Any?) = put(key, value)
}
