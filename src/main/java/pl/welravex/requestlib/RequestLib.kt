/*
 * Singleton that sends HTTP requests through one shared OkHttp client and one persistent cookie
 * jar, and queues GEMIUS_STREAM requests in a Room database so they can be replayed. init must run
 * first; the send methods and the UUID preference accessors throw IllegalStateException until it
 * has. Each send goes from sendRequestBodyHeaders through makeRequest to buildAndSendRequest,
 * which enqueues the call. When a response arrives for a UUID-using type, the uuid cookie is
 * copied from the jar into SharedPreferences. GEMIUS_STREAM sends take a separate path: the
 * request is stored on a background thread, then every queued request is replayed, and only
 * successful ones are deleted.
 */
package pl.welravex.requestlib

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.Dispatcher
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import pl.welravex.requestlib.database.RequestDatabase
import pl.welravex.requestlib.database.model.RequestModel
import pl.welravex.requestlib.type.NetworkInfoType
import pl.welravex.requestlib.utils.RequestCallback
import pl.welravex.requestlib.utils.TextUtils
import pl.welravex.requestlib.utils.UserAgentUtils
import pl.welravex.requestlib.utils.Utils
import timber.log.Timber

object RequestLib {

    /**
     * Passed to callback.onFailure when a GEMIUS_STREAM request has been stored but there is no
     * connection to replay it.
     */
    private const val NO_INTERNET_EXCEPTION_MESSAGE = "No internet"
    private const val UUID_SHARED_PREF_KEY = "pixUuid"
    private const val DATABASE_NAME = "request_db"
    private const val UUID_SHARED_PREFS = "PreferencesManager"
    private const val USER_AGENT_NAME = "User-Agent"

    /**
     * A weak reference, so the singleton does not keep the context alive; once the context is
     * collected, isPrepared turns false.
     */
    private var weakReferenceContext: WeakReference<Context>? = null
    /**
     * Set together with sharedPrefsCookiePersistor in createOkHttp. Until then every cookie method
     * here does nothing and returns null or an empty list.
     */
    private var cookieJar: PersistentCookieJar? = null
    private var sharedPrefsCookiePersistor: SharedPrefsCookiePersistor? = null
    /**
     * Set by init and nulled by destroy; isPrepared requires it to be non-null.
     */
    internal var requestDatabase: RequestDatabase? = null
    private val cookieManager = CookieManager()
    /**
     * Cache for uuidSharedPreferences, reset by destroy.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Built lazily by okHttp. After destroy nulls it, the next send builds a new client and a new
     * jar over the same stored cookies.
     */
    private var okhttpClient: OkHttpClient? = null
    /** Stored requests being sent, so that a replay started meanwhile sends none of them again. */
    private val requestIdsInFlight = HashSet<Long>()

    @JvmStatic
    var systemId: String? = null

    /**
     * Value of the uuid cookie the jar holds for PIX_UUID's URL, or an empty string when there is
     * none.
     */
    private val uuidCookieValue: String
        get() {
            val cookie = getCookie(RequestCookie.PIX_UUID)
            return if (cookie != null) cookie.value ?: "" else ""
        }


    /**
     * Null before init, after destroy, or once the context has been collected.
     */
    @JvmStatic
    val appContext: Context?
        get() = if (weakReferenceContext != null) weakReferenceContext!!.get() else null

    /**
     * Reads every cookie straight from persistent storage; null until the client, and with it the
     * persistor, exists.
     */
    @JvmStatic
    val savedCookies: List<Cookie>?
        get() = if (sharedPrefsCookiePersistor != null) sharedPrefsCookiePersistor!!.loadAll() else null

    /**
     * Throws before init through uuidSharedPreferences; returns an empty string when no UUID has
     * been stored.
     */
    @JvmStatic
    fun getUUIDCookieSharedPreferences(): String {
        val sharedPreferences = uuidSharedPreferences
        return if (sharedPreferences != null) sharedPreferences.getString(UUID_SHARED_PREF_KEY, "") ?: "" else ""
    }

    @JvmStatic
    fun setUUIDCookieSharedPreferences(uuid: String) {
        val sharedPreferences = uuidSharedPreferences
        sharedPreferences?.edit()?.putString(UUID_SHARED_PREF_KEY, uuid)?.apply()
    }

    /**
     * Must run before any send. The database drops its data on a schema change, so queued requests
     * are lost then.
     */
    @JvmStatic
    fun init(appContext: Context) {
        weakReferenceContext = WeakReference(appContext)

        requestDatabase = Room.databaseBuilder<RequestDatabase>(
            appContext,
            RequestDatabase::class.java, DATABASE_NAME
        )
            .fallbackToDestructiveMigration()
            .build()

        // Reading the property builds the client and cookie jar now, so cookie methods work right
        // after init.
        okHttp
    }

    /**
     * Builds the client on first read; the cast holds because the field has just been set.
     */
    private val okHttp: OkHttpClient
        get() {
            if (okhttpClient == null) {
                okhttpClient = createOkHttp(false)
            }
            return okhttpClient as OkHttpClient
        }

    /**
     * Each call replaces the persistor and the jar, but the jar's storage is the same
     * SharedPreferences-backed persistor type reading the same data.
     */
    private fun createOkHttp(sslUnsecure: Boolean): OkHttpClient {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        val dispatcher = Dispatcher()
        // With one request allowed at a time, enqueued calls run one by one, so replayed requests
        // go out in the order they were fetched.
        dispatcher.maxRequests = 1

        sharedPrefsCookiePersistor = SharedPrefsCookiePersistor(appContext)
        cookieJar = PersistentCookieJar(SetCookieCache(), sharedPrefsCookiePersistor)

        var builder = OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .cookieJar(cookieJar!!)

        if (sslUnsecure) builder = Utils.getUnsafeOkHttpClient(builder)

        return builder.build()
    }

    /**
     * Throws before init; after that the first successful lookup is cached until destroy.
     */
    private val uuidSharedPreferences: SharedPreferences?
        get() {
            checkPrepared()
            if (sharedPreferences == null) {
                val context = appContext
                sharedPreferences = context?.getSharedPreferences(UUID_SHARED_PREFS, Context.MODE_PRIVATE)
            }
            return sharedPreferences
        }

    /**
     * True only while init has run, destroy has not, and the context is still reachable.
     */
    private val isPrepared: Boolean
        get() = weakReferenceContext != null && weakReferenceContext!!.get() != null && requestDatabase != null

    /**
     * GEMIUS_STREAM ignores headers and body and goes through the database queue. Other types are
     * sent only when a connection is active; otherwise they are dropped with a log entry and the
     * callback is never called.
     */
    @JvmStatic
    fun sendRequestBodyHeaders(@RequestType requestType: Int, url: String?, callback: RequestCallback, headers: Map<String, String>?, requestBody: RequestBody?) {
        checkPrepared()
        if (requestType == GEMIUS_STREAM) {
            saveAndMakeRequest(requestType, url, callback)
        } else {
            if (NetworkInfoType.isInternetConnectionActive())
                makeRequest(requestType, url, callback, headers, requestBody)
            else Timber.d("No internet, request not send $url")
        }
    }

    @JvmStatic
    fun sendRequestHeaders(@RequestType requestType: Int, url: String?, callback: RequestCallback, headers: Map<String, String>) {
        sendRequestBodyHeaders(requestType, url, callback, headers, null)
    }

    @JvmStatic
    fun sendRequest(@RequestType requestType: Int, url: String?, callback: RequestCallback) {
        sendRequestBodyHeaders(requestType, url, callback, null, null)
    }

    @JvmStatic
    fun saveCookieFromResponse(cookie: Cookie?) {
        if (cookie != null) {
            val cookiesList = ArrayList<Cookie>()
            cookiesList.add(cookie)
            // The cookie is saved for the URL of its domain.
            val url = "http://${cookie.domain}".toHttpUrlOrNull()
            if (url != null && cookieJar != null) {
                cookieJar!!.saveFromResponse(url, cookiesList)
            }
        }
    }

    @JvmStatic
    fun removeCookie(cookie: RequestCookie){
        removeCookie(cookie.url)
    }

    /**
     * Deletes from storage the cookies the jar currently matches for httpUrl, then clears the
     * jar's session cookies. Before the client exists it does nothing.
     */
    @JvmStatic
    fun removeCookie(httpUrl: String?) {
        if (httpUrl != null && sharedPrefsCookiePersistor != null) {
            sharedPrefsCookiePersistor?.removeAll(getCookies(httpUrl))
            removeSessionCookies()
        }
    }

    @JvmStatic
    fun removeCookies() {
        if (cookieJar != null) {
            cookieJar!!.clear()
        }
    }

    @JvmStatic
    fun removeSessionCookies() {
        if (cookieJar != null) {
            cookieJar!!.clearSession()
        }
    }

    /**
     * Returns an empty list when the URL cannot be parsed or the jar does not exist yet.
     */
    @JvmStatic
    fun getCookies(httpUrl: String): List<Cookie>? {
        var cookies: List<Cookie>? = ArrayList()
        val url = httpUrl.toHttpUrlOrNull()
        if (url != null && cookieJar != null) {
            cookies = cookieJar!!.loadForRequest(url)
        }
        return cookies

    }

    @JvmStatic
    fun getCookie(cookie: RequestCookie?): Cookie? {
        return if (cookie != null)
            getCookie(cookie.url, cookie.cookieName)
        else null
    }

    /**
     * Returns null for an empty URL or name, an unparseable URL, a missing jar, or no match.
     */
    @JvmStatic
    fun getCookie(httpUrl: String, cookieName: String): Cookie? {
        if (!TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(cookieName) && cookieJar != null) {
            val url = httpUrl.toHttpUrlOrNull()
            if (url != null) {
                return selectCookie(cookieJar!!.loadForRequest(url), cookieName)
            }
        }
        return null
    }

    /**
     * Afterwards isPrepared is false, so sends throw until init runs again. cookieJar and the
     * persistor are kept, so the cookie methods keep working.
     */
    @JvmStatic
    fun destroy() {
        if (weakReferenceContext != null)
            weakReferenceContext!!.clear()

        sharedPreferences = null
        requestDatabase = null
        okhttpClient = null
    }

    /**
     * Skips cookies with an empty name or value, and the last match wins. Example: if the list
     * holds uuid=a and then uuid=b, b is returned.
     */
    private fun selectCookie(cookies: List<Cookie>?, cookieName: String): Cookie? {
        var selected: Cookie? = null
        if (cookies != null) {
            for (cookie in cookies) {
                if (cookie != null && !TextUtils.isEmpty(cookie.name)
                    && !TextUtils.isEmpty(cookie.value)
                    && cookieName == cookie.name
                ) {
                    selected = cookie
                }
            }
        }
        return selected
    }

    /**
     * Database work runs on a new thread, off the caller's thread. The insert happens before the
     * connectivity check, so a request made offline stays queued for a later send.
     */
    private fun saveAndMakeRequest(requestType: Int, url: String?, callback: RequestCallback) {
        object : Thread() {
            override fun run() {
                val requestModel = RequestModel(requestType, System.currentTimeMillis(), url)
                requestDatabase?.daoAccess()?.insertOnlySingleRequestModel(requestModel)
                if (NetworkInfoType.isInternetConnectionActive()) {
                    sendPastRequests(callback)
                } else {
                    callback.onFailure(NO_INTERNET_EXCEPTION_MESSAGE)
                }
            }
        }.start()
    }

    /**
     * This replays every stored request, including the one just inserted, that no earlier send
     * still has in flight. Only successful ones are deleted, so failures stay queued for the next
     * GEMIUS_STREAM send. Only the last replayed request's result reaches currentCallback. When
     * nothing is left to replay, it is never called.
     */
    internal fun sendPastRequests(currentCallback: RequestCallback) {
        // Fetching and claiming happen under one lock. HashSet.add returns false for an id already
        // in flight, so each stored request is claimed by one replay only. Example: stored ids 1
        // and 2 with 1 in flight means only 2 is sent.
        val requests = synchronized(requestIdsInFlight) {
            requestDatabase!!.daoAccess().fetchRequestModels().filter { requestIdsInFlight.add(it.requestId) }
        }
        for (i in requests.indices) {
            val requestModel = requests[i]
            // Only the callback of the last claimed request reports to currentCallback.
            val lastRequest = i == requests.size - 1
            makeRequest(
                requestModel.requestType,
                requestModel.requestUrl,
                object : RequestCallback {
                    override fun onFailure(exceptionMessage: String?) {
                        // The request is released but not deleted, so the next replay retries it.
                        synchronized(requestIdsInFlight) { requestIdsInFlight.remove(requestModel.requestId) }
                        if (lastRequest) currentCallback.onFailure(exceptionMessage)
                    }

                    override fun onResponse(
                        isSuccessful: Boolean,
                        code: Int,
                        responseBody: String,
                        responseMessage: String,
                        headers: Headers
                    ) {
                        // Deleting and releasing under the same lock means a concurrent fetch
                        // either still sees the id as in flight or no longer finds the row, so it
                        // never resends a request already delivered.
                        synchronized(requestIdsInFlight) {
                            if (isSuccessful) {
                                requestDatabase!!.daoAccess().deleteRequestModel(requestModel)
                            }
                            requestIdsInFlight.remove(requestModel.requestId)
                        }
                        if (lastRequest) {
                            currentCallback.onResponse(
                                isSuccessful,
                                code,
                                responseBody,
                                responseMessage,
                                headers
                            )
                        }
                    }
                })
        }
    }

    /**
     * A null URL sends nothing and never calls the callback. requestType becomes the request tag,
     * which buildAndSendRequest reads back.
     */
    private fun makeRequest(@RequestType requestType: Int,
                            url: String?,
                            callback: RequestCallback,
                            headers: Map<String, String>? = null,
                            requestBody: RequestBody? = null) {
        if (url != null) {
            val requestBuilder = Request.Builder()
                .url(url)
                .header(USER_AGENT_NAME, UserAgentUtils.getUserAgentHeader())
                .tag(requestType)
            // addHeader appends, so a User-Agent entry in headers becomes a second value rather
            // than replacing the default.
            addHeaders(headers, requestBuilder)
            addBody(requestBody, requestBuilder)
            buildAndSendRequest(callback, requestBuilder.build())
        }
    }


    private fun addHeaders(headers: Map<String, String>? = null,
                           requestBuilder: Request.Builder) {
        headers?.entries?.forEach { entry ->
            requestBuilder.addHeader(entry.key, entry.value)
        }
    }

    private fun addBody(requestBody: RequestBody? = null,
                        requestBuilder: Request.Builder) {
        // A body makes the request a POST; without one, the builder keeps its default GET.
        requestBody?.let {
            requestBuilder.post(it)
        }
    }

    private fun makeRequest(@RequestType requestType: Int,
                            url: String?,
                            callback: RequestCallback) {
        makeRequest(requestType, url, callback, null, null)
    }

    /**
     * Both callbacks run on OkHttp's dispatcher threads, not on the caller's thread.
     */
    private fun buildAndSendRequest(callback: RequestCallback, request: Request) {
        val okHttpClient = okHttp
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("SendRequest response failure")
                callback.onFailure(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                val headers = response.headers
                val requestTag = request.tag()
                if (requestTag != null) {
                    // isPrepared is checked because destroy may run while a call is in flight, and
                    // saveUUIDCookie would then throw through the preference accessors.
                    if (isPrepared && isPluginUsingUUID(requestTag)) {
                        saveUUIDCookie()
                    }
                }

                var responseBody: String? = null
                try {
                    // Trims every character up to the space character, which covers whitespace and
                    // control characters at both ends.
                    responseBody = response.body?.string()?.trim { it <= ' ' }
                } catch (exception: Exception) {
                    // On a read error the body becomes an empty string, so the callback is still
                    // called.
                    responseBody = ""
                    Timber.e("SendRequest response body exception ${exception.message}")
                }

                // The callback is skipped only when the response has no body.
                if (responseBody != null) callback.onResponse(response.isSuccessful, response.code, responseBody, response.message, headers)
            }
        })
    }

    /**
     * The tag is a boxed Int, so equality with the Int constants decides. Only GEMIUS_STREAM, PIX
     * and GEMIUS_TRAFFIC match.
     */
    internal fun isPluginUsingUUID(requestTag: Any): Boolean {
        return requestTag == GEMIUS_STREAM ||
                requestTag == PIX ||
                requestTag == GEMIUS_TRAFFIC
    }

    /**
     * Writes only a non-empty value that differs from the stored one. Example: jar "abc" and
     * stored "" means "abc" is written.
     */
    internal fun saveUUIDCookie() {
        val cookieValue = uuidCookieValue
        if (cookieValue.isNotEmpty() && cookieValue != getUUIDCookieSharedPreferences())
            setUUIDCookieSharedPreferences(cookieValue)
    }

    /**
     * Called first by the send methods and uuidSharedPreferences, so misuse fails fast instead of
     * hitting a null database or context.
     */
    private fun checkPrepared() {
        if (!isPrepared) {
            throw IllegalStateException("RequestLib not initialized before usage")
        }
    }


    /**
     * Status codes callers can compare with the code passed to RequestCallback.onResponse.
     */
    class Codes {
        companion object {
            const val OK = 200
            const val LICENSE_EXPIRED = 403
        }
    }
}
