/*
 * Retrofit description of the backend calls. Each method returns a Deferred through the coroutine
 * call adapter, and Gson turns JSON bodies into the response classes and request arguments into
 * JSON. The two store-details calls hand back the raw ResponseBody instead. create builds the
 * client, whose OkHttp interceptor points each request at the BASE_API_URL current at that moment.
 */
package com.qualaro.robin.kotlin.data.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.response.ClientListResponse
import com.qualaro.robin.kotlin.data.model.response.ForceUpdateResponse
import com.qualaro.robin.kotlin.data.model.response.InAppPushResponse
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import kotlinx.coroutines.Deferred
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import push.PushNotification
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ClientApi {

    @GET("v1/clients/search")
    fun getClientListAsync(@Query("query") query: String): Deferred<ClientListResponse>

    /**
     * Raw ResponseBody, so the caller parses the JSON itself; this call takes a preview flag where
     * the live call below takes a version.
     */
    @GET("v1/store/dev/details")
    fun getDevStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("language") language: String,
        @Query("preview") preview: Boolean,
        @Query("env") env: String,
        @Query("country") country: String
    ): Deferred<ResponseBody>

    @GET("v1/store/details")
    fun getStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("version") version: String,
        @Query("language") language: String,
        @Query("env") env: String,
        @Query("country") country: String
    ): Deferred<ResponseBody>

    @POST("v1/push/send")
    fun sendPushNotificationAsync(@Body pushNotification: PushNotification): Deferred<PushNotificationResponse>

    @GET("v1/app/force-update")
    fun getForceUpdateStatus(@Query("version") version: String): Deferred<ForceUpdateResponse>

    @GET("v1/push/inapp")
    fun getInAppPushNotificationsDetails(@Query("appid") appId: String): Deferred<InAppPushResponse>

    @POST("v1/admin/details")
    fun submitAdminDetailsAsync(@Body details: Map<String, String>): Deferred<ResponseBody>

    companion object {
        // The developer dialog can change BASE_API_URL at run time: each call goes to the one of that moment
        fun create(): ClientApi {
            // Retrofit requires a base URL ending in "/", and the relative "v1/..." paths are
            // resolved against it.
            return Retrofit.Builder()
                .baseUrl(AppConstants.BASE_API_URL + "/")
                .client(OkHttpClient.Builder().addInterceptor { chain ->
                    val request = chain.request()
                    // toHttpUrlOrNull gives null for text that isn't an http or https URL; the
                    // request then keeps its URL.
                    val base = AppConstants.BASE_API_URL.toHttpUrlOrNull()
                    chain.proceed(if (base == null) request else request.newBuilder().url(
                        request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                    ).build())
                }.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(ClientApi::class.java)
        }
    }
}
