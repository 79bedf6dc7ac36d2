package calbedor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import checkout.CheckoutManager
import com.qualaro.engineeringmetrics.EngineeringMetricsConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.model.CurrentUser
import com.qualaro.model.StoreLocation
import com.qualaro.robin.BuildConfig
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.widget.other.FontTextView
import app.rating.AppUtils
import databinding.ItemStoreBinding
import helpers.StoreConfigHelper
import preferences.PreferenceStore
import storage.CartDao
import storage.CartDatabase
import storage.PrefsHelper

/**
 * Adapter used to display the list of multi-geo store locations.
 * Each row shows the location name and flag icon.
 * Tapping a row switches to that store's app.
 */
class StoreLocationAdapter(private val context: Context) :
    RecyclerView.Adapter<StoreLocationAdapter.LocationViewHolder>() {

    /**
     * There is one database helper per adapter, and clearSessionData closes it after the tables
     * are cleared.
     */
    private val dbHelper = CartDatabase(context)

    /** List of locations bound to the adapter */
    private var locations: List<StoreLocation> = ArrayList()

    fun getLocations(): List<StoreLocation> = locations

    /**
     * This replaces the whole list and redraws every row with no diffing, so callers pass the
     * complete list.
     */
    fun setLocations(locations: List<StoreLocation>) {
        this.locations = locations
        notifyDataSetChanged()
    }

    /**
     * ViewHolder class representing each store location item.
     */
    inner class LocationViewHolder(binding: ItemStoreBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** Text view to display the store location name */
        val nameView: FontTextView = binding.tvStoreName

        /** Flag icon for the location */
        val flagView: AppCompatImageView = binding.ivFlag

        val cardView:CardView = binding.calbeDorIconBg

    }

    private fun clearSessionData() {
        // Any exception stops the remaining steps. It is logged and swallowed, so the switch
        // carries on with whatever had already been cleared.
        try {
            // Reset the selected language to blank
            PrefsHelper.putString("selected_language", "")
            PrefsHelper.remove("APP_ID")
            PrefsHelper.putBoolean("sandbox_mode_enabled", false)
            // The login flag is read here, before AppSettings.clearInstance below, so whether the
            // saved credentials are kept or wiped follows the settings of the store being left.
            if (!AppSettings.persistLoginAcrossStores) {
                PrefsHelper.putString("CustomerEmailPrefs", AppConstants.EMPTY_STRING)
                PrefsHelper.putString("CustomerPassword", AppConstants.EMPTY_STRING)

                PreferenceStore.put("USER EMAIL", AppConstants.EMPTY_STRING)
                PreferenceStore.put("USER ID", AppConstants.EMPTY_STRING)
                PreferenceStore.put("USER PASSWORD", AppConstants.EMPTY_STRING)
                PreferenceStore.put("USER ACCESS TOKEN", AppConstants.EMPTY_STRING)
                PreferenceStore.put("USER ACCESS TOKEN EXPIRY", AppConstants.EMPTY_STRING)
                PreferenceStore.put("LAST RETRY TOKEN TIME", 0L)
            }
            AppSettings.clearInstance()
            MyApplicationKt.setStoreConfig(null)
            PreferenceStore.put("CHECKOUT_ID", "")
            CheckoutManager.resetCheckout()
            PreferenceStore.put("CHECKOUT_URL", "")
            PreferenceStore.put("MULTI PASS ENABLE", false)
            PreferenceStore.put("MULTI_PASS_ACCESS_TOKEN", "")
            PreferenceStore.put("GOOGLE SOCIAL LOGIN", false)
            PreferenceStore.put("FACEBOOK SOCIAL LOGIN", false)
            PreferenceStore.put("dontshowagain", false)
            PreferenceStore.put("APP VERSION", BuildConfig.VERSION_CODE.toString())
            PreferenceStore.put(AppConstants.LIVE_VIDEO_CHANNEL_ID, AppConstants.EMPTY_STRING)
            PreferenceStore.put("TOKEN_TEXT", AppConstants.EMPTY_STRING)
            // Clearing the tables, logging out and closing the helper run only when the
            // application context is available. Otherwise the previous store's cart, wishlist,
            // recent and order data stay in place.
            if (MyApplicationKt.getInstance().getAppContext() != null) {
                CartDao.clearCartItems(dbHelper)
                CartDao.clearWishlistItems(dbHelper)
                CartDao.clearRecentItems(dbHelper)
                CartDao.clearOrderItems(dbHelper)
                if (CurrentUser.getCurrentUser() != null) {
                    CurrentUser.logoutUser()
                }
                dbHelper.close()
            }
        } catch (ex: Exception) {
            MyApplicationKt.logException(ex, true)
            ex.printStackTrace()
        }
    }

    // Without market codes on switch, any display name counts as the current market
    private fun isSameMarket(displayName: String): Boolean {
        return if (AppSettings.sendCodeToMarketsOnLocationSwitch) {
            displayName == AppConstants.getlocalMultipleGeoDisplayName(context)
        } else {
            true
        }
    }

    /**
     * Inflate store item layout using ViewBinding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val binding = ItemStoreBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LocationViewHolder(binding)
    }

    /**
     * Bind store location data to the view.
     */
    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {

        val location = locations[position]

        /** Set store name */
        try {

            holder.nameView.text = location.display_name
            /** Load flag image using AppUtils helper */
            AppUtils.loadImage(holder.flagView, location.imageUrl, context)
        }catch (e:Exception){
            e.printStackTrace()
        }

        // This is outside the try block, so a color string that Color.parseColor cannot parse
        // throws out of onBindViewHolder.
        holder.cardView.setCardBackgroundColor(Color.parseColor(AppConstants.CALBEDOR_ITEM_COLOR))

        /**
         * Handle location click.
         *
         * When the already selected store and market is picked again,
         * the switcher is just closed. Otherwise:
         * - User session data is cleared
         * - AppConstants.APP_ID is updated
         * - localMultipleGeoAppId and DisplayName are stored locally
         * - SplashActivityKt is launched again with new APP_ID
         */
        holder.itemView.setOnClickListener {

            // The casts to Activity require the adapter to be built with an Activity context. Any
            // other Context throws, the exception is only printed, and no switch happens.
            try {

                // Same store picked again: keep it and close the switcher
                if (!AppSettings.showStoreSwitcherOnEveryAppOpen &&
                    AppConstants.getlocalMultipleGeoAppId(context).equals(location.appid)
                ) {
                    // With market codes on, the same app id under a different display name still
                    // counts as a switch and falls through to the full reset.
                    if (isSameMarket(location.display_name)) {
                        AppConstants.setlocalMultipleGeoDisplayName(context, location.display_name)
                        (context as Activity).finish()
                        return@setOnClickListener
                    }
                }

                /** Close current activity and home screen */
                (context as Activity).finish()
                // This closes the home screen if one is open, so no screen of the old store stays
                // on the back stack.
                HomeActivity.currentInstance?.finish()

                // If enabled, store the country code of the selected location.
                if (AppSettings.sendCodeToMarketsOnLocationSwitch) {
                    // This and the map and toggle flags below are read before clearSessionData
                    // resets AppSettings. An empty country code stores nothing and leaves any
                    // earlier value.
                    val countryCode = location.countryCode
                    if (countryCode.isNotEmpty()) {
                        PreferenceStore.put(
                            "GEO LOCATION SWITCHED COUNTRY CODE",
                            countryCode
                        )
                        PreferenceStore.put(
                            "GEO LOCATION SWITCHED SOURCE",
                            "CalbeDor"
                        )
                    }
                }

                // Store the selected location's lat/lon/map_url
                if (AppSettings.calbeDorMapViewEnabled) {
                    PreferenceStore.put("GEO LOCATION SWITCHED COUNTRY LATITUDE", location.latitude)
                    PreferenceStore.put("GEO LOCATION SWITCHED COUNTRY LONGITUDE", location.longitude)
                    PreferenceStore.put("GEO LOCATION SWITCHED COUNTRY MAP_URL", location.mapUrl)
                }

                // Persist the clicked toggle state (only the first two positions)
                if (AppSettings.showLocationSwitcherAsToggle && position < 2) {
                    // The saved position only matters for the two-item toggle. Rows at position 2
                    // and beyond leave the stored state unchanged.
                    PreferenceStore.put("GEO LOCATION SWITCHED TOGGLE STATE", position)
                }

                // This clears the previous store's session before the new app id is written, so
                // the values set below are not wiped by it.
                clearSessionData()

                // This is set after clearSessionData has called AppSettings.clearInstance, so the
                // flag carries into the new session.
                AppSettings.isStoreSelected = true
                AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = false
                AppConstants.APP_LOGO_URL = ""

                /** Update app ID */
                AppConstants.APP_ID = location.appid

                /** Save app ID and display name locally */
                AppConstants.setlocalMultipleGeoAppId(
                    context, location.appid
                )

                AppConstants.setlocalMultipleGeoDisplayName(
                    context, location.display_name
                )

                StoreConfigHelper.reset()

                EngineeringMetricsConfig.setAppId(AppConstants.APP_ID)

                /** Restart splash with selected store */
                context.startActivity(
                    Intent(context, SplashActivityKt::class.java)
                        .putExtra("preview", false)
                        .putExtra("APP_ID", AppConstants.APP_ID)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Number of store locations */
    override fun getItemCount(): Int {
        return locations.size
    }

    /** Used to uniquely identify each item */
    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a holder is only reused for the row at the same
        // position.
        return position
    }
}
