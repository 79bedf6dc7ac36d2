/*
 * Reports fixed and build-time facts for the rating code. Manufacturer, model, OS release and SDK
 * level come from `Build`, and both app version values come from `BuildConfig`.
 */
package app.rating

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.qualaro.robin.BuildConfig

class DeviceInfo {

    fun getDeviceType(): String = "MOBILE"

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getModel(): String = Build.MODEL

    fun getOsInfo(): String =  Build.VERSION.RELEASE

    fun getOsName(): String = "ANDROID"

    fun getAppVersion(): Int = BuildConfig.VERSION_CODE

    fun getLibraryVersion(): String = BuildConfig.VERSION_NAME

    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    fun getNetworkOperator(mContext: Context): String {

        val telephonyManager =
            mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        // Gives "unknown" when the telephony service is missing or is not a `TelephonyManager`.
        return telephonyManager?.networkOperatorName ?: "unknown"
    }

    fun getPlatform(): String {
        return "ANDROID"
    }


}
