/*
 * Loads an image URL into a view with Glide and derives the market environment and country from
 * the settings and saved preferences.
 */
package app.rating

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qualaro.model.AppSettings
import com.qualaro.robin.kotlin.MyApplicationKt
import preferences.PreferenceStore

object AppUtils {

    fun loadImage(view: ImageView, url: String?, context: Context) {
        // Any exception from starting the load is logged and swallowed, leaving the view as it
        // was.
        try {
            Glide.with(context).load(url).into(view)
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, false)
        }
    }

    fun getMarketEnvironment(): String {
        // Read at call time, so toggling developer mode switches the result between "dev" and
        // "live" at once.
        return if (AppSettings.developerModeEnabled) "dev" else "live"
    }

    // The country code the store switcher saved for the picked store ("" when none)
    fun getMarketCountry(): String {
        return PreferenceStore.get("GEO LOCATION SWITCHED COUNTRY CODE", "").toString()
    }
}
