package com.qualaro.robin.kotlin.ui.splash.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import calbedor.StoreSwitcherActivity
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.network.ClientApi
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import config.StoreConfigParser
import org.json.JSONObject
import repository.ClientRepositoryImpl

/**
 * The launcher. In preview (the default) it opens the client profile preview; for the live app it loads
 * the store config and opens the store switcher or the home screen.
 */
class SplashActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An APP_ID extra replaces the global app id before either branch reads it.
        intent.getStringExtra("APP_ID")?.let { AppConstants.APP_ID = it }

        // Preview is the default. Only an explicit false extra loads the live store.
        if (intent.getBooleanExtra("preview", true)) {
            startActivity(Intent(this, PreviewActivityKt::class.java).putExtra("APP_ID", AppConstants.APP_ID))
            finish()
        } else {
            // Any failure here is logged and closes the splash without opening another screen.
            ClientRepositoryImpl(this, ClientApi.create()).getStoreDetails(AppConstants.APP_ID).execute({
                try {
                    // A null body throws here and ends in the catch below.
                    StoreConfigParser.parse(JSONObject(it!!.string()), this)
                    // A store picked on an earlier app open is saved, and counts as selected
                    val storeSelected = AppSettings.isStoreSelected || AppConstants.getlocalMultipleGeoAppId(this).isNotEmpty()
                    // The switcher needs at least one configured store. It then shows when none is
                    // chosen yet, or when it is set to show on every open.
                    val showSwitcher = StoreConfigParser.locations.isNotEmpty() &&
                        (!storeSelected || AppSettings.showStoreSwitcherOnEveryAppOpen)
                    startActivity(
                        Intent(this, if (showSwitcher) StoreSwitcherActivity::class.java else HomeActivity::class.java)
                    )
                    finish()
                } catch (e: Exception) {
                    MyApplicationKt.logException(e, true)
                    e.printStackTrace()
                    finish()
                }
            }, {
                MyApplicationKt.logException(it, true)
                finish()
            })
        }
    }
}
