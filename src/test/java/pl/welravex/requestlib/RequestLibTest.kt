package pl.welravex.requestlib

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.welravex.requestlib.database.model.RequestModel
import pl.welravex.requestlib.type.InternetSpeed
import pl.welravex.requestlib.type.NetworkInfoType
import pl.welravex.requestlib.utils.RequestCallback

@RunWith(RobolectricTestRunner::class)
class RequestLibTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        NetworkInfoType.HOSTNAME_NETWORK_PING = "127.0.0.1"
        NetworkInfoType.HOSTNAME_NETWORK_PORT_PING = server.port
        RequestLib.init(app)
        waitFor(true)
    }

    @After
    fun tearDown() {
        RequestLib.destroy()
        server.shutdown()
    }

    private class Answer : RequestCallback {
        val done = CountDownLatch(1)
        var code = 0
        var body: String? = null
        var failure: String? = null
        override fun onResponse(isSuccessful: Boolean, code: Int, responseBody: String, responseMessage: String, headers: Headers) {
            this.code = code; body = responseBody; done.countDown()
        }
        override fun onFailure(exceptionMessage: String?) {
            failure = exceptionMessage; done.countDown()
        }
        fun await(): Answer { assertTrue(done.await(10, TimeUnit.SECONDS)); return this }
    }

    private fun storedRequests(): List<RequestModel> {
        var rows: List<RequestModel> = emptyList()
        val reader = Thread { rows = RequestLib.requestDatabase!!.daoAccess().fetchRequestModels() }
        reader.start(); reader.join()
        return rows
    }

    private fun goOffline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    @Test
    fun initOpensRequestDbAndKeepsSystemId() {
        RequestLib.systemId = "system-7"
        assertEquals(emptyList<RequestModel>(), storedRequests())
        assertTrue(app.getDatabasePath("request_db").exists())
        assertEquals("system-7", RequestLib.systemId)
    }

    @Test
    fun sendsPostWithUserAgentAndAnswersCallback() {
        RequestLib.systemId = "system-7"
        server.enqueue(MockResponse().setBody(" ok "))
        val answer = Answer()
        RequestLib.sendRequestBodyHeaders(AD_OCEAN, server.url("/ad").toString(), answer,
            mapOf("X-Test" to "1"), "a=b".toRequestBody("text/plain".toMediaType()))

        assertEquals("ok", answer.await().body)
        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        assertEquals("1", sent.getHeader("X-Test"))
        assertTrue(sent.getHeader("User-Agent")!!.endsWith("DeviceUID: system-7"))
    }

    @Test
    fun statisticsRequestIsStoredReplayedAndDeleted() {
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(500, Answer().also { RequestLib.sendRequest(GEMIUS_STREAM, server.url("/first").toString(), it) }.await().code)
        assertEquals(listOf(server.url("/first").toString()), storedRequests().map { it.requestUrl })

        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        assertEquals(200, Answer().also { RequestLib.sendRequest(GEMIUS_STREAM, server.url("/second").toString(), it) }.await().code)
        assertEquals("/first", server.takeRequest().path)
        assertEquals("/first", server.takeRequest().path)
        assertEquals("/second", server.takeRequest().path)
        assertEquals(emptyList<RequestModel>(), storedRequests())
    }

    @Test
    fun aReplayLeavesARequestInFlightToItsOwnSend() {
        server.enqueue(MockResponse().setHeadersDelay(1, TimeUnit.SECONDS))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        val first = Answer().also { RequestLib.sendRequest(GEMIUS_STREAM, server.url("/first").toString(), it) }
        assertEquals("/first", server.takeRequest().path)

        assertEquals(200, Answer().also { RequestLib.sendRequest(GEMIUS_STREAM, server.url("/second").toString(), it) }.await().code)
        assertEquals(200, first.await().code)
        assertEquals("/second", server.takeRequest().path)
        assertEquals(2, server.requestCount)
        assertEquals(emptyList<RequestModel>(), storedRequests())
    }

    @Test
    fun offlineRequestIsNotSentButStatisticsAreKept() {
        goOffline()
        val answer = Answer()
        RequestLib.sendRequest(AD_OCEAN, server.url("/ad").toString(), answer)
        val stats = Answer()
        RequestLib.sendRequest(GEMIUS_STREAM, server.url("/stats").toString(), stats)

        assertEquals("No internet", stats.await().failure)
        assertFalse(answer.done.await(500, TimeUnit.MILLISECONDS))
        assertEquals(0, server.requestCount)
        assertEquals(1, storedRequests().size)
    }

    @Test
    fun uuidCookieReachesPreferencesOnlyForTypesCarryingIt() {
        RequestCookie.PIX_UUID.url = server.url("/").toString()
        server.enqueue(MockResponse().addHeader("Set-Cookie", "uuid=first; Max-Age=3600"))
        Answer().also { RequestLib.sendRequest(AD_OCEAN, server.url("/ad").toString(), it) }.await()
        assertEquals("", RequestLib.getUUIDCookieSharedPreferences())

        server.enqueue(MockResponse().addHeader("Set-Cookie", "uuid=second; Max-Age=3600"))
        Answer().also { RequestLib.sendRequest(PIX, server.url("/pix").toString(), it) }.await()
        assertEquals("second", RequestLib.getUUIDCookieSharedPreferences())
    }

    @Test
    fun cookiesPersistAcrossRestartAndSessionCookiesDoNot() {
        val url = "http://127.0.0.1/"
        RequestLib.saveCookieFromResponse(Cookie.Builder().name("kept").value("1").domain("127.0.0.1")
            .expiresAt(System.currentTimeMillis() + 3_600_000).build())
        RequestLib.saveCookieFromResponse(Cookie.Builder().name("session").value("2").domain("127.0.0.1").build())
        assertNotNull(RequestLib.getCookie(url, "session"))

        RequestLib.removeSessionCookies()
        assertNull(RequestLib.getCookie(url, "session"))

        RequestLib.destroy()
        RequestLib.init(app)
        assertEquals("1", RequestLib.getCookie(url, "kept")!!.value)
        assertEquals(listOf("kept"), RequestLib.savedCookies!!.map { it.name })

        RequestLib.removeCookie(url)
        assertEquals(emptyList<Cookie>(), RequestLib.getCookies(url))
        assertEquals(emptyList<Cookie>(), RequestLib.savedCookies)
    }

    @Test
    fun networkInfoProbesTheConfiguredHost() {
        // Nothing listens there. tearDown shuts the server down once: a second shutdown can race
        // with the first.
        NetworkInfoType.HOSTNAME_NETWORK_PORT_PING = ServerSocket(0).use { it.localPort }
        waitFor(false)
        assertEquals(InternetSpeed.getSpeedByType(
            (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo!!.subtype),
            NetworkInfoType.getConnectionSpeed())

        goOffline()
        assertFalse(NetworkInfoType.isInternetConnectionActive())
        assertEquals(InternetSpeed.DISCONNECTED, NetworkInfoType.getConnectionSpeed())
        assertFalse(NetworkInfoType.isConnectedFast(0))
    }

    private fun waitFor(expected: Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (NetworkInfoType.isInternetConnectionActive() != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(expected, NetworkInfoType.isInternetConnectionActive())
    }
}
