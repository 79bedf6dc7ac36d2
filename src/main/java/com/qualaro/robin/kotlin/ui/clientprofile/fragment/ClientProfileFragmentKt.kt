/*
 * Runs the client profile screen: it shows the store's name, id, description, contact details and
 * logo, taken from PreferenceStore or, when no app name is stored, fetched using the launching
 * intent's APP_ID. populateProfile, called from onViewCreated, wires each row's click handler and
 * then branches on the developer-mode flag. Outside developer mode it reports admin details and
 * checks the remote app status for blocking, session expiry and updates. In developer mode it
 * shows the Play Store row and hides Intercom. Three taps on the logo open a dialog that rewrites
 * the global API base URL, and logout wipes stored session data before opening a preview screen.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.fragment

import adapter.EnvironmentListAdapter
import analytics.StoreMetrics
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.qualaro.blynk.blynkAgora.ui.activity.BlynkAgoraLiveBroadcastActivity
import com.qualaro.engineeringmetrics.EngineeringMetricsConfig
import com.qualaro.engineeringmetrics.EngineeringMetricsLogger
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.model.CurrentUser
import com.qualaro.robin.BuildConfig
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText
import com.qualaro.robin.kotlin.data.model.response.StoreDetails
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import config.StoreConfigParser
import databinding.ClientProfileFragmentBinding
import databinding.DynamicAlertBinding
import environment.EnvironmentItem
import factory.ViewModelFactory
import app.rating.AppHelpers
import inspector.JourneyInspector
import io.intercom.android.sdk.Intercom
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import logging.LogLevel
import logging.LogSource
import metrics.MetricCategory
import org.json.JSONObject
import preferences.PreferenceStore
import resource.FontResources
import app.resources.StringResources
import storage.CartDao
import storage.CartDatabase
import storage.PrefsHelper
import app.ui.helpers.ViewUtils
import viewmodel.AppViewModel
import viewmodel.ClientProfileViewModel

/**
 * The fragment registers itself as an observer of its own lifecycle in onCreate. Most of its state
 * lives in PreferenceStore, PrefsHelper and the static fields of AppConstants rather than in
 * fields of this class.
 */
class ClientProfileFragmentKt : Fragment(), LifecycleObserver {

    /**
     * Counts logo taps toward the third tap that opens the developer dialog. showDeveloperDialog
     * sets it back to zero once the dialog is shown, and onDestroy clears it too.
     */
    private var logoTapCount = 0
    /**
     * Created in onCreate with the fragment as owner. logout dereferences it with !!, so logout
     * must not run before onCreate.
     */
    private var appViewModel: AppViewModel? = null
    /**
     * Opened anew on every populateProfile call. logout later clears the cart and wishlist tables
     * through it and then closes it.
     */
    private var database: CartDatabase? = null
    /**
     * Assigned in onCreateView. Any access before that point, or from a callback that outlives the
     * view, throws because the property is uninitialized.
     */
    lateinit var binding: ClientProfileFragmentBinding

    /**
     * Built lazily so that requireContext is only called on first use, which happens after the
     * fragment is attached. Because the fragment is passed as owner, the same
     * ClientProfileViewModel instance is returned for the fragment's lifetime.
     */
    private val viewModelDelegate by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext()))[ClientProfileViewModel::class.java]
    }

    /**
     * The order matters: startLiveBroadcast checks index 0 as the microphone and index 1 as the
     * camera.
     */
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
    )
    /**
     * These two flags persist between permission requests. A grant recorded in one request still
     * counts in a later result that does not mention that permission.
     */
    private var microphonePermissionGranted = false
    private var cameraPermissionGranted = false

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment reaches the STARTED state. The callback receives a map from each
     * requested permission to whether it was granted.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->

        // Check the results for each permission
        for (entry in permissions) {
            // Keys other than the two media permissions are ignored, so the flags only ever change
            // for those two.
            when (entry.key) {
                Manifest.permission.RECORD_AUDIO -> microphonePermissionGranted =
                    entry.value
                Manifest.permission.CAMERA -> cameraPermissionGranted = entry.value
            }
        }

        // Both flags must be true. If one is granted and the other denied, the user only sees the
        // toast. After a full grant, startLiveBroadcast checks the permissions again and reports
        // business metrics a second time.
        if (cameraPermissionGranted && microphonePermissionGranted) {
            // Camera and microphone permissions are granted, proceed with the desired action
            startLiveBroadcast()
        } else {
            // Camera and microphone permissions are not granted, inform the user
            Toast.makeText(
                requireContext(),
                getString(StringResources.str_live_video_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Asks for camera first and microphone second. The result callback looks up entries by key, so
     * the order of this array does not affect the outcome.
     */
    private fun requestPermissions() {
        // Request camera and microphone permissions
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appViewModel = ViewModelProvider(this)[AppViewModel::class.java]
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ClientProfileFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        logoTapCount = 0
    }

    override fun onResume() {
        super.onResume()
        // The `as Boolean` cast assumes the developer-mode flag is stored as a Boolean. Any other
        // stored type would make the cast throw here.
        if (!(PreferenceStore.getValue("IS DEVELOPER MODE ENABLED", false) as Boolean))
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateProfile()
    }

    /**
     * Called once per created view. It needs binding to be inflated and the fragment to be
     * attached, because it calls requireContext and requireActivity.
     */
    fun populateProfile() {
        database = CartDatabase(requireContext())

        // The developer-mode value is compared with `== true` and `== false` instead of being
        // cast. If the stored value is neither Boolean, both branches are skipped and nothing is
        // shown or hidden.
        PreferenceStore.apply {
            val isDeveloperMode = getValue("IS DEVELOPER MODE ENABLED", false)
            //Sneak scenario
            if (isDeveloperMode == true) {
                //Show current state name
                val sneakPeekName =
                    getValue(resources.getString(StringResources.sneak_peek_and_live_versions), "") as String
                // The sneak-peek label appears only when the stored name is non-empty. Otherwise
                // the label keeps its visibility from the layout.
                if (sneakPeekName.isNotEmpty()) {
                    binding.tvSneakPeek.visibility = View.VISIBLE
                    binding.tvSneakPeek.text = sneakPeekName
                }
            }
            //Hide push notification tab
            else if (isDeveloperMode == false && getValue("HIDE PUSH NOTIFICATION TAB", false) == true) {
                binding.llPushNotificationTab.visibility = View.GONE
            }

        }
        binding.llPlayStore.setOnClickListener { openPlayStore() }
        binding.llLogout.setOnClickListener { onLogoutClicked() }
        binding.llSwitchApp.setOnClickListener { onSwitchAppClicked() }
        binding.llAnalytics.setOnClickListener { onAnalyticsClicked() }
        binding.llLiveBroadcast.setOnClickListener { onLiveBroadcastClicked() }
        binding.llPushNotifications.setOnClickListener { onPushNotificationsClicked() }

        // An empty stored app name is treated as "no profile cached yet", so the details are
        // loaded remotely. In that case the geo app id logic in the else branch does not run here;
        // loadStoreDetails sets APP_ID itself.
        if (PreferenceStore.getValue("APP NAME", "").toString().isEmpty()) {
            loadStoreDetails()
        } else {
            binding.tvAppName.text = PreferenceStore.getValue("APP NAME", "").toString()
            binding.tvAppId.text = PreferenceStore.getValue("APP ID", "").toString()
            binding.tvAppDesc.text = PreferenceStore.getValue("DESC", "").toString()
            binding.tvCustomerName.text = PreferenceStore.getValue("CUSTOMER NAME", "").toString()
            binding.tvEmail.text = PreferenceStore.getValue("EMAIL", "").toString()
            binding.tvWebsite.text = PreferenceStore.getValue("WEBSITE", "").toString()
            binding.imgClientProfileStoreLogo.loadImage(
                PreferenceStore.getValue("LOGO", "").toString(),
                RequestOptions.circleCropTransform()
            )
            // A non-empty local multiple-geo app id takes precedence over the stored APP ID.
            // switchToLiveApp uses the same rule, so both places agree on which id is active.
            if (AppConstants.getlocalMultipleGeoAppId(requireContext()).isEmpty()) {
                AppConstants.APP_ID = PreferenceStore.getValue("APP ID", "").toString()
            } else {
                AppConstants.APP_ID = AppConstants.getlocalMultipleGeoAppId(requireContext())
            }
        }
        // This branch runs outside developer mode. It hides the Play Store row and the app id, and
        // asks the backend for the app's status.
        if (!(PreferenceStore.getValue("IS DEVELOPER MODE ENABLED", false) as Boolean)) {
            val customerEmail: String =
                PreferenceStore.getValue("EMAIL", "")
                    .toString()

            // Admin details are reported only for addresses that isInternalEmail does not match.
            // An empty email is reported too, because it does not end with the internal suffix.
            if (!isInternalEmail(customerEmail)) {
                viewModelDelegate.submitAdminDetails(
                    PreferenceStore.getValue("APCP_ID", "")
                        .toString(), customerEmail
                )
            }
            binding.llPlayStore.visibility = View.GONE
            binding.tvAppId.visibility = View.GONE
            //Observing the APP states like update and user block
            viewModelDelegate.fetchAppStatus({
                if (it.status.equals("success")) {
                    it.data?.apply {

                        // A blocked user sees a non-cancelable alert whose OK button logs out into
                        // the regular preview screen. Server-supplied title and message are used
                        // when present; otherwise string resources are used.
                        if (isUserBlocked) {
                            AppHelpers.utils.showAlertWithCancel(
                                requireActivity(),
                                this.blockedAlertTitle
                                    ?: resources.getString(StringResources.title_user_blocked),
                                this.blockedAlertMessage
                                    ?: resources.getString(StringResources.message_user_blocked),
                                resources.getString(StringResources.ok_button_title), false,
                                { logout(false) }
                            )
                        } else {
                            // With session expiry disabled, the update dialog depends only on
                            // updateNeeded. With it enabled, the update dialog is shown only while
                            // the stored session is still within its limit.
                            if (!this.enableSessionExpiry) {
                                if (this.updateNeeded) {
                                    //Show update dialog
                                    showAppUpdateDialog(
                                        this.alertTitle, this.alertMessage,
                                        this.playStoreLink
                                    )
                                }
                            } else {
                                //Fetching previous admin login date from shared preference
                                val adminPreviousLoginDate =
                                    PreferenceStore.getValue(
                                        "ADMIN_START_DATE",
                                        AppConstants.EMPTY_STRING
                                    )
                                        .toString()
                                //Fetching current date
                                val currentDateString = LocalDate.now()
                                //First time admin login date will save in sharedpref
                                if (adminPreviousLoginDate.isEmpty()) {
                                    // On the first recorded admin login, the code only stores
                                    // today's date. No update dialog is shown on this pass even if
                                    // an update is needed.
                                    PreferenceStore.setValue(
                                        "ADMIN_START_DATE",
                                        currentDateString
                                    )
                                } else {
                                    //checking date difference between pre-login and current login
                                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                    // Parsing expects text in yyyy-MM-dd form. Stored text in any
                                    // other form makes LocalDate.parse throw inside this callback.
                                    val date1 =
                                        LocalDate.parse(adminPreviousLoginDate, formatter)
                                    // Today's date is turned into text and parsed back so that
                                    // both dates go through the same formatter.
                                    val date2 = LocalDate.parse(
                                        currentDateString.toString(),
                                        formatter
                                    )

                                    // The limit is exceeded only when the day count is strictly
                                    // greater than sessionDuration. With sessionDuration 7, a date
                                    // stored 10 days ago logs the user out, while one stored
                                    // exactly 7 days ago does not. Resetting the start date before
                                    // logout starts a new session window for the next login.
                                    if (ChronoUnit.DAYS.between(date1, date2) > sessionDuration) {
                                        //If date difference is more than [sessionDuration]
                                        //Current date value replacing with previous login date
                                        PreferenceStore.setValue(
                                            "ADMIN_START_DATE",
                                            currentDateString
                                        )
                                        //Logged out the admin
                                        logout(false)
                                    } else {
                                        // While the session is still valid, the update dialog
                                        // follows the same rule as the non-expiry path.
                                        if (this.updateNeeded) {
                                            //Show update dialog
                                            showAppUpdateDialog(
                                                this.alertTitle, this.alertMessage,
                                                this.playStoreLink
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, { })
        } else {
            // In developer mode the Intercom launcher is hidden. The push tab is only dimmed, not
            // disabled; openPushNotifications blocks it with a toast instead.
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            binding.llPushNotificationTab.alpha = 0.3f
            binding.llPlayStore.visibility = View.VISIBLE
        }

        // Checks the stored description, not the loaded one. After a remote load this check still
        // sees the empty stored value and hides the description view.
        if (PreferenceStore.getValue("DESC", "").toString().isEmpty())
            binding.tvAppDesc.visibility = View.GONE

        // The logo listener is attached last, once the profile fields and the logo image request
        // are set up.
        setupLogoTapListener()
    }

    /**
     * Shows a non-cancelable alert. Null title or message falls back to the generic update
     * strings, and OK opens the given link with ACTION_VIEW.
     */
    private fun showAppUpdateDialog(
        alertTitle: String?, alertMessage: String?,
        playStoreLink: String?,
    ) {
        AppHelpers.utils.showAlertWithCancel(
            requireActivity(),
            alertTitle ?: resources.getString(StringResources.str_shopifySdk_appUpdate_title),
            alertMessage ?: resources.getString(StringResources.str_shopifySdk_appUpdate_desc),
            resources.getString(StringResources.ok_button_title), false,
            {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreLink.toString())))
            }
        )
    }

    /**
     * Offline, this shows a no-internet dialog whose retry calls openAnalytics again. Each retry
     * checks the network anew instead of opening the screen unconditionally.
     */
    private fun openAnalytics() {
        if (ViewUtils.isNetworkAvailable(requireContext())) {
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    AppAnalyticsActivityKt::class.java
                )
            )
            AppHelpers.utils.overrideSlideInRight(requireActivity())
        } else {
            AppHelpers.utils.showNoInternetDialog(
                requireActivity()
            ) { openAnalytics() }
        }
    }

    /**
     * Does nothing when the host activity's intent has no APP_ID extra. In that case the profile
     * fields keep their layout defaults.
     */
    private fun loadStoreDetails() {
        try {
            // The extra is read with !!, so a present but null APP_ID extra throws and is caught
            // by the surrounding handler.
            if (requireActivity().intent.hasExtra("APP_ID")) {
                val appId: String = requireActivity().intent.getStringExtra("APP_ID")!!
                // The success callback takes the first element of the returned list and stores it
                // in the shared companion field. It then fills the views, makes this id the global
                // APP_ID and persists the details through the view model.
                viewModelDelegate.fetchStoreDetails(
                    appId,
                    onResult = {
                        storeDetails = it.value!![0]

                        binding.imgClientProfileStoreLogo.loadImage(
                            storeDetails!!.logo,
                            RequestOptions.circleCropTransform()
                        )

                        binding.tvAppName.text = storeDetails!!.name
                        binding.tvAppDesc.text = storeDetails!!.desc
                        binding.tvCustomerName.text = storeDetails!!.customer_name
                        binding.tvEmail.text = storeDetails!!.email
                        binding.tvWebsite.text = storeDetails!!.website
                        binding.tvAppId.text = appId

                        AppConstants.APP_ID = appId
                        viewModelDelegate.saveStoreDetails(storeDetails!!)
                    },
                    onFailure = {
                        if (it.message == "NO INTERNET CONNECTION") {
                            // Only a failure whose message is exactly "NO INTERNET CONNECTION"
                            // offers a retry, which reruns the whole load. Any other failure is
                            // ignored without feedback.
                            AppHelpers.utils.showNoInternetDialog(
                                requireActivity()
                            ) { loadStoreDetails() }
                        }
                    })
            }
        } catch (e: Exception) {
            // Only exceptions thrown while the request is being set up are caught here.
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Fetches the app config for the current global APP_ID and parses it with StoreConfigParser.
     * Only then does it read the store name and id from StoreMetrics and log them as an INFO
     * business metric. A failed fetch is ignored.
     */
    private fun sendBusinessMetrics() {
        try {
            // The metrics logger's app id is set to AppConstants.APP_ID before the log call, so
            // the entry is attributed to the app currently selected.
            viewModelDelegate.fetchAppConfig(
                AppConstants.APP_ID,
                onSuccess = {
                    StoreConfigParser.parse(JSONObject(it.string()), context)
                    val jsonObjectRequest = JSONObject()
                    EngineeringMetricsConfig.setAppId(AppConstants.APP_ID)

                    jsonObjectRequest.put(
                        StoreMetrics.storeNameKey,
                        StoreMetrics.storeName
                    )
                    jsonObjectRequest.put(
                        StoreMetrics.storeIdKey, StoreMetrics.storeId
                    )

                    EngineeringMetricsLogger.log(
                        LogSource.BLYNK.value,
                        jsonObjectRequest,
                        LogLevel.INFO,
                        MetricCategory.BUSINESS_METRICS,
                    )
                }, onFailure = { }
            )
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Returns whether the permission is granted. If the check itself throws, the exception is
     * logged and true is returned, so the caller proceeds as if the permission were granted.
     */
    private fun hasPermission(permission: String): Boolean {
        try {
            val result = ContextCompat.checkSelfPermission(requireContext(), permission)
            return result == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
        return true
    }

    /**
     * Clears the stored session and app data, deletes the local database and
     * returns to the preview screen.
     */

    private fun logout(isPreview: Boolean) {
        try {
            // The app view model's data is cleared first, then the Intercom session and the
            // AppSettings instance, before the preference keys below are reset.
            appViewModel!!.clearData()
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            Intercom.client().logout()
            AppSettings.clearInstance()
            PrefsHelper.putString("selected_language", "")

            /*************** DELETE THE APP_ID FROM SHARED PREFERENCE *************************/
            PreferenceStore.setValue("APP ID", "")
            // The app id is cleared in both PreferenceStore and PrefsHelper, since the two stores
            // are read separately.
            PrefsHelper.remove("APP_ID")
            PrefsHelper.putBoolean("sandbox_mode_enabled", false)

            /*************** DELETE THE CLIENT_MAIL FROM SHARED PREFERENCE *************************/
            PrefsHelper.putString("CustomerEmailPrefs", "")

            /*************** DELETE THE CUSTOMER_PASSWORD FROM SHARED PREFERENCE *************************/
            PrefsHelper.putString("CustomerPassword", "")

            /******************DELETE THE USER_EMAIL********************************/
            PreferenceStore.setValue("USER EMAIL", "")

            // The stored user id and password are cleared alongside the user email.
            PreferenceStore.setValue("USER ID", "")
            PreferenceStore.setValue("USER PASSWORD", "")

            /******************DELETE THE DONT SHOW AGAIN ********************************/
            PreferenceStore.setValue("dontshowagain", false)
            // Resetting this flag means the push notification tab is shown again on the next
            // profile load outside developer mode.
            PreferenceStore.setValue("HIDE PUSH NOTIFICATION TAB", false)

            /******************DELETE THE ALWAYS AUTHENTICATE ADMIN ********************************/
            PreferenceStore.setValue("ALWAYS AUTHENTICATE ADMIN LOGIN", false)

            //VERSION CODE
            PreferenceStore.setValue("APP VERSION", BuildConfig.VERSION_CODE.toString())
            //Reset the checkout id after logging out
            PreferenceStore.setValue("CHECKOUT_ID", AppConstants.EMPTY_STRING)

            // After the version and checkout id are reset, the journey inspector's state is
            // cleared as well.
            JourneyInspector.clear()

            /*************  Google - Facebook - Multipass Social Logins ************/
            PreferenceStore.setValue("GOOGLE SOCIAL LOGIN", false)
            // The social-login flags and the multipass token are reset so the next session starts
            // with them off and empty.
            PreferenceStore.setValue("FACEBOOK SOCIAL LOGIN", false)
            PreferenceStore.setValue("MULTI PASS ENABLE", false)
            PreferenceStore.setValue(
                "MULTI_PASS_ACCESS_TOKEN",
                AppConstants.EMPTY_STRING
            )
            // The live video channel id is cleared as part of the session data.
            PreferenceStore.setValue(
                AppConstants.LIVE_VIDEO_CHANNEL_ID,
                AppConstants.EMPTY_STRING
            )
            // The user access token, its expiry and the last retry time are reset here.
            PreferenceStore.setValue(
                "USER ACCESS TOKEN",
                AppConstants.EMPTY_STRING
            )
            PreferenceStore.setValue(
                "USER ACCESS TOKEN EXPIRY",
                AppConstants.EMPTY_STRING
            )
            // Time-based keys are reset to 0L rather than to an empty string.
            PreferenceStore.setValue(
                "LAST RETRY TOKEN TIME",
                0L
            )

            /*************  User access variables ************/
            PreferenceStore.setValue("GEO LOCATION SWITCHED COUNTRY CODE", AppConstants.EMPTY_STRING)
            // The geo location switch state is cleared together with the token text.
            PreferenceStore.setValue("GEO LOCATION SWITCHED SOURCE", AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("TOKEN_TEXT", AppConstants.EMPTY_STRING)
            // The same access token, expiry and retry keys are reset again within this group of
            // user access variables.
            PreferenceStore.setValue(
                "USER ACCESS TOKEN",
                AppConstants.EMPTY_STRING
            )
            PreferenceStore.setValue(
                "USER ACCESS TOKEN EXPIRY",
                AppConstants.EMPTY_STRING
            )
            PreferenceStore.setValue(
                "LAST RETRY TOKEN TIME",
                0L
            )
            // The remaining token-related keys, including the refresh token and its time, are
            // cleared here.
            PreferenceStore.setValue("NEW CUSTOMER ACCESS TOKEN", AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("REFRESH TOKEN TIME", 0L)
            PreferenceStore.setValue("VERIFIER", AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("ACCESS TOKEN EXPIRY", AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("REFRESH TOKEN", AppConstants.EMPTY_STRING)

            /*************  Multiple geolocation ************/
            AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = false
            // Any URL set through the developer dialog is discarded and the default base URL is
            // restored, so the next login talks to the default backend.
            AppConstants.DYNAMIC_BASE_API_URL = ""
            AppConstants.BASE_API_URL = AppConstants.DEFAULT_BASE_API_URL
            // Clearing the local geo app id makes later APP_ID lookups fall back to the stored APP
            // ID.
            AppConstants.setlocalMultipleGeoAppId(requireContext(), "")
            AppConstants.setlocalMultipleGeoDisplayName(requireContext(), "")

            /*************** DELETE THE DATABASE *************************/
            if (MyApplicationKt.getInstance()
                    .getDatabase() != null
            ) {
                // The cart and wishlist tables are cleared through this fragment's database field.
                // That field is set in populateProfile, while the condition above checks the
                // application's database instead.
                CartDao.clearCartItems(database)
                CartDao.clearWishlistItems(database)

                // The current user is logged out only when one exists.
                if (CurrentUser.getCurrentUser() != null) {
                    CurrentUser.logoutUser()
                }

                // The database is closed after both tables are cleared.
                database!!.close()
            }
            // isPreview true comes from a developer-mode logout and leads to the preview search
            // list. Every other logout leads to PreviewActivityKt.
            if (isPreview) {
                startActivity(Intent(requireActivity(), PreviewSearchListActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), PreviewActivityKt::class.java))
            }
            AppHelpers.utils.overrideSlideInLeft(requireActivity())
            // The host activity is finished so that back navigation cannot return to the
            // logged-out profile. If any earlier step throws, the exception is logged and
            // navigation does not happen.
            requireActivity().finish()
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Builds the developer dialog that edits AppConstants.BASE_API_URL at runtime. It also offers
     * a switch for the stored "CHUCKER ENABLED" flag.
     */
    private fun showDeveloperDialog() {
        try {
            val inflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflatedView: DynamicAlertBinding = DynamicAlertBinding.inflate(inflater)

            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            val typeface = androidx.core.content.res.ResourcesCompat.getFont(
                requireContext(), FontResources.play
            )
            inflatedView.tvDynamicAlertTitle.typeface = typeface

            val dynamicUrl = inflatedView.tiEtDynamicUrl
            val reset = inflatedView.ivDynamicAlertReset
            val close = inflatedView.ivDynamicAlertClose
            val submit = inflatedView.llDynamicAlertSubmit
            val chuckerSwitch = inflatedView.chuckerSwitch

            // The field is prefilled with the URL currently in use, which is either the default or
            // a previously applied dynamic URL.
            dynamicUrl.setText(AppConstants.BASE_API_URL)
            builder.setView(inflatedView.root)
            // The dialog is not cancelable, so back presses and outside taps do not close it. Only
            // the close, reset and submit actions dismiss it.
            builder.setCancelable(false)
            val alertDialog = builder.create()

            setupEnvironmentList(
                inflatedView,
                alertDialog,
                submit,
                reset
            )
            alertDialog.show()
            // The tap counter is reset only after the dialog is shown. A further three taps are
            // then needed to open it again.
            logoTapCount = 0
            submit.setOnClickListener { applyDynamicUrl(dynamicUrl, alertDialog) }
            chuckerSwitch.text = getString(StringResources.enable_chucker_text)
            // The stored state is assigned before the change listener is attached, so setting the
            // initial value does not write the preference back.
            chuckerSwitch.isChecked =
                PreferenceStore.getValue("CHUCKER ENABLED", false) == true
            chuckerSwitch.setOnCheckedChangeListener { _, isChecked -> onChuckerSwitchChanged(isChecked) }

            close.setOnClickListener { dismissDialog(alertDialog) }
            reset.setOnClickListener { resetBaseUrl(alertDialog) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onChuckerSwitchChanged(isChecked: Boolean) {
        PreferenceStore.setValue("CHUCKER ENABLED", isChecked)
    }

    private fun dismissDialog(alertDialog: AlertDialog) {
        alertDialog.cancel()
    }

    /**
     * Discards any dynamic URL and restores the default base URL, then confirms with a toast and
     * closes the dialog.
     */
    private fun resetBaseUrl(alertDialog: AlertDialog) {
        AppConstants.DYNAMIC_BASE_API_URL = ""
        AppConstants.BASE_API_URL = AppConstants.DEFAULT_BASE_API_URL
        ViewUtils.showToast(
            requireContext(),
            resources.getString(StringResources.dynamic_url_reset_msg)
        )
        alertDialog.cancel()
    }

    private fun applyDynamicUrl(
        dynamicUrl: CustomTextInputEditText,
        alertDialog: AlertDialog
    ) {
        val dynamicUrlText = dynamicUrl.text.toString()
        if (dynamicUrlText.isNotEmpty() && (dynamicUrlText.startsWith(
                "http://",
                true
            ) || dynamicUrlText.startsWith("https://", true))
        ) {
            AppConstants.DYNAMIC_BASE_API_URL = dynamicUrlText
            // BASE_API_URL is changed in memory only; logout and resetBaseUrl set it back to the
            // default.
            AppConstants.BASE_API_URL = AppConstants.DYNAMIC_BASE_API_URL
            ViewUtils.showToast(
                requireContext(),
                resources.getString(StringResources.dynamic_url_changed_msg) + " " +
                        AppConstants.DYNAMIC_BASE_API_URL
            )
            alertDialog.cancel()
        } else {
            ViewUtils.showToast(
                requireContext(),
                resources.getString(StringResources.dynamic_url_invalid_msg)
            )
        }
    }

    /**
     * Offers preset environments as a horizontal list. Picking one only fills the URL field;
     * nothing changes until submit passes the text through applyDynamicUrl.
     */
    private fun setupEnvironmentList(
        inflatedView: DynamicAlertBinding,
        alertDialog: AlertDialog,
        submit: CardView,
        reset: AppCompatImageView
    ) {
        // The last entry carries an empty URL, so picking it clears the field for manual entry.
        val envList = listOf(
            EnvironmentItem("Dev1", "https://apis-dev-1.example"),
            EnvironmentItem("Dev2", "https://apis-dev-2.example"),
            EnvironmentItem("Dev3", "https://apis-dev-3.example"),
            EnvironmentItem(AppConstants.OTHER, AppConstants.EMPTY_STRING)
        )

        // Fills the URL field with the picked environment
        val callBack: (EnvironmentItem) -> Unit = { environment ->
            inflatedView.tiEtDynamicUrl.setText(environment.url)
        }

        val environmentListAdapter = EnvironmentListAdapter(envList, callBack)
        val urlRecyclerView = inflatedView.rvDynamicUrls
        urlRecyclerView.adapter = environmentListAdapter
        urlRecyclerView.layoutManager = LinearLayoutManager(urlRecyclerView.context, RecyclerView.HORIZONTAL, false)
    }

    private fun setupLogoTapListener() {
        try {
            binding.imgClientProfileStoreLogo.setOnClickListener { onLogoTapped() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first and second taps do nothing. The third tap opens the developer dialog.
     */
    private fun onLogoTapped() {
        logoTapCount++;
        if (logoTapCount == 3) {
            showDeveloperDialog()
        }
    }

    private fun openPlayStore() {
        try {
            // The Play Store link is read directly from the underlying preferences as a String. An
            // empty or absent value shows the invalid-link toast instead of launching.
            if (PreferenceStore.getPreferences().getString(
                    "PLAY STORE LINK",
                    ""
                )
                    .toString()
                    .isNotEmpty()
            ) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            PreferenceStore.getPreferences().getString(
                                "PLAY STORE LINK",
                                ""
                            ).toString()
                        )
                    )
                )
            } else {
                ViewUtils.showToast(
                    requireContext(),
                    getString(StringResources.invalid_play_store_link)
                )
            }
        } catch (e: Exception) {
            // Covers failures such as no installed app being able to handle the link, which
            // startActivity reports by throwing. The user sees the same invalid-link toast.
            MyApplicationKt.logException(e, true)
            ViewUtils.showToast(
                requireContext(),
                getString(StringResources.invalid_play_store_link)
            )
        }
    }

    private fun onLogoutClicked() {
        val isDeveloperModeEnabled: Boolean =
            PreferenceStore.getValue("IS DEVELOPER MODE ENABLED", false) as Boolean
        // In developer mode, logout happens at once and leads to the preview search list.
        // Otherwise the user must confirm, and confirmation leads to the regular preview screen.
        if (isDeveloperModeEnabled) {
            logout(true)
        } else {
            AppHelpers.utils.showConfirmationDialog(
                requireActivity(),
                resources.getString(StringResources.logout_warning_message),
                resources.getString(StringResources.alert_positive_yes),
                resources.getString(StringResources.alert_negtive_no),
                { logout(false) },
                { }
            )
        }
    }

    private fun onSwitchAppClicked() {
        switchToLiveApp()
    }

    private fun onAnalyticsClicked() {
        openAnalytics()
    }

    private fun onLiveBroadcastClicked() {
        startLiveBroadcast()
    }

    private fun onPushNotificationsClicked() {
        openPushNotifications()
    }

    /**
     * The suffix match is exact and case-sensitive, so an address differing only in letter case is
     * not treated as internal.
     */
    private fun isInternalEmail(email: String): Boolean {
        return email.endsWith("@company.example")
    }

    /**
     * Online, this first reports business metrics, then either opens the broadcast screen or
     * requests the missing permissions. The launcher callback calls back into this method once
     * both permissions are granted.
     */
    private fun startLiveBroadcast() {
        try {
            if (ViewUtils.isNetworkAvailable(requireContext())) {
                sendBusinessMetrics()

                // Both the microphone and the camera must be granted. Otherwise the request goes
                // through permissionLauncher rather than opening the screen.
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                    requireActivity().startActivity(
                        Intent(
                            requireActivity(),
                            BlynkAgoraLiveBroadcastActivity::class.java
                        )
                    )
                    AppHelpers.utils.overrideSlideInRight(requireActivity())
                } else {
                    requestPermissions()
                }
            } else {
                AppHelpers.utils.showNoInternetDialog(requireActivity()) {
                    startLiveBroadcast()
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Resolves the active app id with the same geo-first rule as populateProfile. It then points
     * the metrics logger at that id and opens the splash screen in non-preview mode with the id as
     * an extra. The profile activity is not finished.
     */
    private fun switchToLiveApp() {
        if (ViewUtils.isNetworkAvailable(requireContext())) {
            try {
                AppConstants.APP_ID =
                    if (AppConstants.getlocalMultipleGeoAppId(requireContext()).isEmpty()) {
                        PreferenceStore.getValue("APP ID", "").toString()
                    } else {
                        AppConstants.getlocalMultipleGeoAppId(requireContext())
                    }

                EngineeringMetricsConfig.setAppId(AppConstants.APP_ID)
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)

                startActivity(
                    Intent(requireContext(), SplashActivityKt::class.java)
                        .putExtra("preview", false).putExtra("APP_ID", AppConstants.APP_ID)
                )
                AppHelpers.utils.overrideSlideInRight(requireActivity())
            } catch (e: Exception) {
                MyApplicationKt.logException(e, true)
                e.printStackTrace()
            }
        } else {
            AppHelpers.utils.showNoInternetDialog(requireActivity()) {
                switchToLiveApp()
            }
        }
    }

    /**
     * Blocked with a toast in developer mode. Otherwise it needs a network connection, and offline
     * it offers a retry that runs these checks again.
     */
    private fun openPushNotifications() {
        val isDeveloperModeEnabled: Boolean =
            PreferenceStore.getValue("IS DEVELOPER MODE ENABLED", false) as Boolean
        if (isDeveloperModeEnabled) {
            Toast.makeText(
                requireContext(),
                getString(StringResources.str_push_notification_disabled),
                Toast.LENGTH_LONG
            ).show()
        } else {
            if (ViewUtils.isNetworkAvailable(requireContext())) {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        PushNotificationActivity::class.java
                    )
                )
                AppHelpers.utils.overrideSlideInRight(requireActivity())
            } else {
                AppHelpers.utils.showNoInternetDialog(
                    requireActivity()
                ) { openPushNotifications() }
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of this fragment and kept after the fragment is destroyed. Only
         * loadStoreDetails writes it, with the first store in the fetched list.
         */
        var storeDetails: StoreDetails? = null
    }
}
