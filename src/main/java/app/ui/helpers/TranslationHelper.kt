package app.ui.helpers

import org.json.JSONObject
import storage.PrefsHelper
import java.util.Locale

/**
 * The store's labels in the selected language (PrefsHelper's "selected_language", else the device's),
 * filled from the store config's "translations" ({"en": {key: label}, ...}).
 */
object TranslationHelper {

    private var translations = JSONObject()

    @JvmStatic
    fun load(json: JSONObject?) {
        translations = json ?: JSONObject()
    }

    @JvmStatic
    fun getselectedLanguage(): String =
        PrefsHelper.getString("selected_language").ifEmpty { Locale.getDefault().language }

    @JvmStatic
    fun getLanguageCode(): String = getselectedLanguage()

    @JvmStatic
    fun translate(key: String): String = translate(key, "")

    @JvmStatic
    fun translate(key: String, default: String): String =
        translations.optJSONObject(getselectedLanguage())?.optString(key).orEmpty().ifEmpty { default }
}
