package com.qualaro.robin.kotlin

import android.app.Application
import android.content.Context
import android.util.Log
import org.json.JSONObject
import storage.CartDatabase

/**
 * The app's Application: gives the app context, the database and the loaded store config to the rest of the app.
 */
class MyApplicationKt : Application() {

    private var database: CartDatabase? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getAppContext(): Context? = applicationContext

    fun getDatabase(): CartDatabase? {
        if (database == null) {
            database = CartDatabase(this)
        }
        return database
    }

    companion object {
        private lateinit var instance: MyApplicationKt
        private var storeConfig: JSONObject? = null

        @JvmStatic
        fun getInstance(): MyApplicationKt = instance

        @JvmStatic
        fun getStoreConfig(): JSONObject? = storeConfig

        @JvmStatic
        fun setStoreConfig(config: JSONObject?) {
            storeConfig = config
        }

        /** Logs a caught exception; [report] marks the ones worth reporting. */
        @JvmStatic
        fun logException(e: Throwable, report: Boolean) {
            Log.e("MyApplicationKt", if (report) "reported: $e" else e.toString(), e)
        }
    }
}
