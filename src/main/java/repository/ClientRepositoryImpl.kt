/*
 * Each method wraps one ClientApi call in an anonymous BackgroundOperation, and the request is
 * made inside its suspend executeOnBackground by awaiting the call's result. Request parameters
 * come from global state such as AppConstants, AppSettings and BuildConfig, and they are read when
 * executeOnBackground runs, not when the operation is created.
 */
package repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.robin.BuildConfig
import com.qualaro.robin.kotlin.data.model.response.ClientApp
import com.qualaro.robin.kotlin.data.model.response.ForceUpdateResponse
import com.qualaro.robin.kotlin.data.model.response.InAppPushResponse
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import com.qualaro.robin.kotlin.data.network.ClientApi
import app.rating.AppUtils
import common.BackgroundOperation
import app.ui.helpers.TranslationHelper
import okhttp3.ResponseBody
import push.PushNotification

internal class ClientRepositoryImpl(private val context: Context, private val clientApi: ClientApi) : ClientRepository {

    override fun getClientList(query: String): BackgroundOperation<LiveData<List<ClientApp>>> {
        return object : BackgroundOperation<LiveData<List<ClientApp>>>() {
            /**
             * Each getClientList call builds a new operation with its own LiveData, so observers
             * of one query never see another query's results.
             */
            private val liveData = MutableLiveData<List<ClientApp>>()
            override suspend fun executeOnBackground(): LiveData<List<ClientApp>> {
                // postValue hands the list to the main thread later, so the returned LiveData may
                // still be empty when this method returns. If the await throws, nothing is posted.
                liveData.postValue(clientApi.getClientListAsync(query).await().apps)
                return liveData
            }
        }
    }

    override fun getStoreDetails(appId: String): BackgroundOperation<ResponseBody?> {
        return object : BackgroundOperation<ResponseBody?>() {
            override suspend fun executeOnBackground(): ResponseBody? {
                // Developer mode selects the dev endpoint, which sends a literal true where the
                // other endpoint sends QUALARO_VERSION. The language and market values are read
                // fresh on every execution.
                return if (AppSettings.developerModeEnabled) clientApi.getDevStoreDetailsAsync(
                    appId,
                    TranslationHelper.getselectedLanguage(),
                    true,
                    AppUtils.getMarketEnvironment(),
                    AppUtils.getMarketCountry()
                ).await() else clientApi.getStoreDetailsAsync(
                    appId,
                    AppConstants.QUALARO_VERSION,
                    TranslationHelper.getselectedLanguage(),
                    AppUtils.getMarketEnvironment(),
                    AppUtils.getMarketCountry()
                ).await()
            }

        }
    }

    override fun sendPushNotification(pushNotification: PushNotification): BackgroundOperation<PushNotificationResponse?> {
        return object : BackgroundOperation<PushNotificationResponse?>() {
            override suspend fun executeOnBackground(): PushNotificationResponse? {
                return clientApi.sendPushNotificationAsync(pushNotification).await()
            }

        }
    }

    override fun getForceUpdateStatus(): BackgroundOperation<ForceUpdateResponse?> {
        return object : BackgroundOperation<ForceUpdateResponse?>() {
            override suspend fun executeOnBackground(): ForceUpdateResponse? {
                // The server's force-update decision is keyed on this build's version name.
                return clientApi.getForceUpdateStatus(BuildConfig.VERSION_NAME).await()
            }
        }
    }

    override fun getInAppPushDetails(): BackgroundOperation<InAppPushResponse?> {
        return object : BackgroundOperation<InAppPushResponse?>() {
            override suspend fun executeOnBackground(): InAppPushResponse? {
                // APP_ID is read at execution time, so after StoreLocationAdapter switches stores,
                // later runs ask for the new store's in-app pushes.
                return clientApi.getInAppPushNotificationsDetails(AppConstants.APP_ID).await()
            }

        }
    }

}
