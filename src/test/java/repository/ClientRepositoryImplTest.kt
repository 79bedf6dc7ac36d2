/*
 * Runs ClientRepositoryImpl, built on ClientApi.create, against a MockWebServer whose address is
 * written into AppConstants.BASE_API_URL before the repository is made. Each repository method
 * returns a BackgroundOperation. call enqueues one answer, runs the operation with success and
 * error callbacks, and waits on the main looper. It then pairs the result with the request the
 * server got, so paths, query strings and bodies are checked along with the parsed answers.
 */
package repository

import com.qualaro.model.AppConstants
import com.qualaro.model.AppSettings
import com.qualaro.robin.TestSupport
import com.qualaro.robin.kotlin.data.network.ClientApi
import common.BackgroundOperation
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.PreferenceStore
import push.PushNotification
import storage.PrefsHelper

/** Each repository call goes through BackgroundOperation to the server and back. */
@RunWith(RobolectricTestRunner::class)
class ClientRepositoryImplTest {
    private val server = MockWebServer()
    private lateinit var repo: ClientRepositoryImpl

    @Before
    fun start() {
        TestSupport.reset()
        server.start()
        AppConstants.BASE_API_URL = server.url("/").toString().trimEnd('/')
        repo = ClientRepositoryImpl(TestSupport.context, ClientApi.create())
    }

    @After
    fun stop() = server.shutdown()

    /**
     * One answer is enqueued per call, which keeps requests and answers matched in order.
     * getOrThrow rethrows a failure passed to the error callback.
     */
    private fun <T> call(op: BackgroundOperation<T>, body: String): Pair<T, RecordedRequest> {
        server.enqueue(MockResponse().setBody(body))
        var result: Result<T>? = null
        op.execute({ result = Result.success(it) }, { result = Result.failure(it) })
        TestSupport.idleUntil { result != null }
        return result!!.getOrThrow() to server.takeRequest()
    }

    @Test
    fun callsReachServerAndHandBackAnswers() {
        // Language, geo country and APP_ID are set first because the store details and in-app push
        // requests carry them.
        PrefsHelper.putString("selected_language", "nl")
        PreferenceStore.put("GEO LOCATION SWITCHED COUNTRY CODE", "BE")
        AppConstants.APP_ID = "shop-1"

        val (list, search) = call(repo.getClientList("tulas"), """{"apps":[{"app_id":"a1","name":"Tulas"}]}""")
        // The list's value is waited for on its own, apart from the operation's callback.
        TestSupport.idleUntil { list.value != null }
        assertEquals("/v1/clients/search?query=tulas", search.path)
        assertEquals("Tulas", list.value!!.single().name)

        // An answer that is not JSON comes back as a raw body, read with string().
        val (live, liveReq) = call(repo.getStoreDetails("a1"), "live")
        assertEquals("/v1/store/details?appid=a1&version=3.2&language=nl&env=live&country=BE", liveReq.path)
        assertEquals("live", live!!.string())
        // With developer mode on, the dev path is used, with preview=true and no version
        // parameter.
        AppSettings.developerModeEnabled = true
        val (dev, devReq) = call(repo.getStoreDetails("a1"), "dev")
        assertEquals("/v1/store/dev/details?appid=a1&language=nl&preview=true&env=dev&country=BE", devReq.path)
        assertEquals("dev", dev!!.string())

        val (sent, push) = call(repo.sendPushNotification(PushNotification("Hi", "Sale", "shop-1")), """{"sent":3}""")
        assertEquals("POST /v1/push/send", "${push.method} ${push.path}")
        assertTrue(push.body.readUtf8().contains("\"app_id\":\"shop-1\""))
        assertEquals(3, sent!!.sent)

        // The request sends version 3.2, and update_needed in the data object maps to
        // updateNeeded.
        val (update, updateReq) = call(repo.getForceUpdateStatus(), """{"status":"ok","data":{"update_needed":true}}""")
        assertEquals("/v1/app/force-update?version=3.2", updateReq.path)
        assertTrue(update!!.data!!.updateNeeded)

        val (inApp, inAppReq) = call(repo.getInAppPushDetails(), """{"data":[{"title":"T","message":"M","app_id":"shop-1"}]}""")
        assertEquals("/v1/push/inapp?appid=shop-1", inAppReq.path)
        assertEquals("T", inApp!!.data!!.single().title)
    }

    @Test
    fun failingCallReachesOnError() {
        // A 500 answer reaches the error callback as a retrofit2.HttpException, and the success
        // callback never runs.
        server.enqueue(MockResponse().setResponseCode(500))
        var error: Throwable? = null
        var done = false
        repo.getForceUpdateStatus().execute({ done = true }, { error = it })
        TestSupport.idleUntil { error != null }
        assertTrue(error.toString(), error is retrofit2.HttpException && !done)
    }
}
