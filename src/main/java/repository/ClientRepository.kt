/*
 * Declares the client-app, store, push, force-update and in-app push calls. Each returns a
 * BackgroundOperation whose work the caller starts with execute and whose result arrives through
 * execute's callbacks; ClientProfileViewModel treats a null result as an empty response.
 */
package repository

import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.data.model.response.ClientApp
import com.qualaro.robin.kotlin.data.model.response.ForceUpdateResponse
import com.qualaro.robin.kotlin.data.model.response.InAppPushResponse
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import common.BackgroundOperation
import okhttp3.ResponseBody
import push.PushNotification

interface ClientRepository {
    fun getClientList(query: String): BackgroundOperation<LiveData<List<ClientApp>>>
    fun getStoreDetails(appId: String): BackgroundOperation<ResponseBody?>
    fun sendPushNotification(pushNotification: PushNotification): BackgroundOperation<PushNotificationResponse?>
    fun getForceUpdateStatus(): BackgroundOperation<ForceUpdateResponse?>
    fun getInAppPushDetails(): BackgroundOperation<InAppPushResponse?>
}
