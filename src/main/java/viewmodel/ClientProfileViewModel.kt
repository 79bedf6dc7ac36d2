/*
 * Backs the client profile screens: it looks up client apps and store configs through the
 * repository, saves a store profile to PreferenceStore, checks force-update status and submits
 * admin details. A missing network, a null answer or an empty answer becomes an exception passed
 * to onFailure. Repository errors reach onFailure unchanged.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.ui.helpers.ViewUtils
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.model.response.ClientApp
import com.qualaro.robin.kotlin.data.model.response.ForceUpdateResponse
import com.qualaro.robin.kotlin.data.model.response.StoreDetails
import com.qualaro.robin.kotlin.data.network.ClientApi
import common.BackgroundOperation
import okhttp3.ResponseBody
import preferences.PreferenceStore
import repository.ClientRepository

class ClientProfileViewModel(
    private val context: Context,
    private val repository: ClientRepository,
    private val clientApi: ClientApi
) : ViewModel() {

    private val storeDetailsLiveData = MutableLiveData<List<StoreDetails>>()

    /**
     * Searches the client apps for [appId] and hands on the found apps.
     */
    fun fetchStoreDetails(
        appId: String,
        onResult: (LiveData<List<StoreDetails>>) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        // Without a network the request is never started, and the failure is reported at once on
        // the calling thread.
        if (!ViewUtils.isNetworkAvailable(context)) {
            onFailure(Exception("NO INTERNET CONNECTION"))
            return
        }
        repository.getClientList(appId).execute({ clientList ->
            // the repository posts the apps to the main thread: wait for them
            clientList.observeForever(object : Observer<List<ClientApp>> {
                override fun onChanged(apps: List<ClientApp>?) {
                    // The observer removes itself on the first value, so the callbacks fire once
                    // per fetch and observeForever does not keep holding this view model.
                    clientList.removeObserver(this)
                    // A null or empty list counts as no match: searching an id that matches
                    // nothing ends in onFailure with NO APP FOUND.
                    if (apps.isNullOrEmpty()) {
                        onFailure(Exception("NO APP FOUND"))
                    } else {
                        storeDetailsLiveData.value = apps
                        onResult(storeDetailsLiveData)
                    }
                }
            })
        }, onFailure)
    }

    /**
     * Saves the store profile under the keys the client profile screen reads.
     */
    fun saveStoreDetails(details: StoreDetails) {
        try {
            // The saved app id comes from AppConstants.APP_ID, not from details; a missing field
            // is saved as AppConstants.EMPTY_STRING, so each key holds a string.
            PreferenceStore.setValue("APP NAME", details.name ?: AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("APP ID", AppConstants.APP_ID)
            PreferenceStore.setValue("DESC", details.desc ?: AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("CUSTOMER NAME", details.customer_name ?: AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("EMAIL", details.email ?: AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("WEBSITE", details.website ?: AppConstants.EMPTY_STRING)
            PreferenceStore.setValue("LOGO", details.logo ?: AppConstants.EMPTY_STRING)
        } catch (e: Exception) {
            // Each setValue applies on its own, so keys written before a failure stay saved; the
            // failure is logged as reportable and dropped.
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    fun fetchAppStatus(onSuccess: (ForceUpdateResponse) -> Unit, onFailure: (Throwable) -> Unit) {
        // A null response becomes an EMPTY RESPONSE failure, so onSuccess always gets a value.
        repository.getForceUpdateStatus().execute({ response ->
            if (response != null) {
                onSuccess(response)
            } else {
                onFailure(Exception("EMPTY RESPONSE"))
            }
        }, onFailure)
    }

    fun fetchAppConfig(
        appId: String,
        onSuccess: (ResponseBody) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        repository.getStoreDetails(appId).execute({ body ->
            if (body != null) {
                onSuccess(body)
            } else {
                onFailure(Exception("EMPTY RESPONSE"))
            }
        }, onFailure)
    }

    fun submitAdminDetails(apcpId: String, email: String) {
        // Awaits the API's deferred result on the IO dispatcher. On success the body is only
        // closed, which releases the response, and errors are just logged.
        object : BackgroundOperation<ResponseBody>() {
            override suspend fun executeOnBackground(): ResponseBody {
                return clientApi.submitAdminDetailsAsync(
                    mapOf("apcp_id" to apcpId, "email" to email)
                ).await()
            }
        }.execute({ it.close() }, { e ->
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        })
    }
}
