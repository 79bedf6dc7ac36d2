package config

import analytics.StoreMetrics
import android.content.Context
import app.ui.helpers.TranslationHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.model.StoreLocation
import com.qualaro.robin.kotlin.MyApplicationKt
import currency.CurrencyRates
import org.json.JSONArray
import org.json.JSONObject

/**
 * Applies a store config JSON (see the backend's store details) to the app:
 * store metrics, AppSettings, store locations, currency rates, page config, translations and the kept config.
 */
object StoreConfigParser {

    /** Store locations of the last parsed config (read by the splash screen) */
    var locations: List<StoreLocation> = ArrayList()

    fun parse(json: JSONObject, context: Context?) {
        try {
            StoreMetrics.storeName = json.optString(StoreMetrics.storeNameKey)
            StoreMetrics.storeId = json.optString(StoreMetrics.storeIdKey)

            val settings = json.optJSONObject("settings")
            if (settings != null) {
                applySettings(settings)
            }
            locations = parseLocations(json.optJSONArray("locations"))
            applyCurrencyRates(json.optJSONObject("currency_rates"))
            AppConstants.DEFAULT_PAGES_JSON = json.optJSONObject("pages") ?: JSONObject()

            TranslationHelper.load(json.optJSONObject("translations"))
            MyApplicationKt.setStoreConfig(json)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    // Copies each setting onto the AppSettings static field of the same name
    private fun applySettings(settings: JSONObject) {
        for (key in settings.keys()) {
            try {
                val field = AppSettings::class.java.getField(key)
                when (field.type) {
                    java.lang.Boolean.TYPE -> field.setBoolean(null, settings.getBoolean(key))
                    String::class.java -> field.set(null, settings.getString(key))
                    JSONObject::class.java -> field.set(null, settings.getJSONObject(key))
                }
            } catch (e: NoSuchFieldException) {
                // not a setting of this app
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // {"base": "EUR", "rates": {"USD": 1.08, ...}}: the rate of each currency against the base currency
    private fun applyCurrencyRates(rates: JSONObject?) {
        CurrencyRates.cache = rates
        CurrencyRates.baseCode = rates?.optString("base").orEmpty()
        CurrencyRates.entries = ArrayList()
        val values = rates?.optJSONObject("rates") ?: return
        for (code in values.keys()) {
            CurrencyRates.entries.add(CurrencyRates.Entry().apply {
                this.code = code
                rate = values.getDouble(code)
            })
        }
    }

    private fun parseLocations(array: JSONArray?): List<StoreLocation> {
        if (array == null) {
            return ArrayList()
        }
        val type = object : TypeToken<List<StoreLocation>>() {}.type
        return Gson().fromJson(array.toString(), type)
    }
}
