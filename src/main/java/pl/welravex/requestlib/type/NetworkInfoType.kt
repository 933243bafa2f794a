/*
 * Reports connectivity from the ConnectivityManager behind RequestLib.appContext. On API 23 and
 * above it uses NetworkCapabilities transports, and on older versions the NetworkInfo connected
 * flag. It maps the active network's type and subtype to InternetSpeed entries for speed checks.
 * Reachability works in two steps: a local network check, then a background TCP connect to the
 * probe host and port. That result lands in a shared volatile field, which later calls read.
 * finalize stops probes from connecting and clears that field, after which answers come from the
 * local check alone.
 */
package pl.welravex.requestlib.type

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.welravex.requestlib.RequestLib

object NetworkInfoType {

    /** Reachability probe target, a setting (system properties requestlib.probe.host/port). */
    @JvmStatic
    var HOSTNAME_NETWORK_PING: String = System.getProperty("requestlib.probe.host", "8.8.8.8")
    /**
     * Both probe settings are public vars, so callers may reassign them before the next probe
     * launches.
     */
    @JvmStatic
    var HOSTNAME_NETWORK_PORT_PING: Int = Integer.getInteger("requestlib.probe.port", 53)
    /**
     * Connect timeout in milliseconds handed to Socket.connect.
     */
    private const val HOSTNAME_NETWORK_TIMEOUT_PING = 2000
    /**
     * One Job is shared by every probe coroutine; each launch replaces Main with IO, so socket
     * work runs off the main thread.
     */
    private val coroutineContext: CoroutineContext = Job().plus(Dispatchers.Main)
    /**
     * Set only by finalize and never reset.
     */
    private var isFinalized: Boolean = false
    /**
     * Written by the IO probe coroutine and read on the caller's thread; null means no probe
     * result is available.
     */
    @Volatile
    private var isInternetConnectionActive: Boolean? = null

    /**
     * Counts the active network as usable when it carries Wi-Fi, cellular or Ethernet transport; a
     * null appContext or missing service gives false.
     */
    private fun isNetworkAvailable(): Boolean {

        val appConnectivityManager = (RequestLib.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork: Network? = appConnectivityManager?.activeNetwork
            val capabilities: NetworkCapabilities? = if (appConnectivityManager != null && activeNetwork != null) {
                appConnectivityManager.getNetworkCapabilities(activeNetwork)
            } else {
                null
            }
            return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))


        } else {
            // Below API 23 the deprecated NetworkInfo connected flag is the only test.
            val netInfo: NetworkInfo? = appConnectivityManager?.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
        }

    }

    /**
     * Same test as isNetworkAvailable, but it also returns a label naming the matched transport or
     * the step that failed.
     */
    private fun isNetworkAvailableWithInfo(): Pair<Boolean, String> {

        val appConnectivityManager = (RequestLib.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork: Network? = appConnectivityManager?.activeNetwork
            val capabilities: NetworkCapabilities? = if (appConnectivityManager != null && activeNetwork != null) {
                appConnectivityManager.getNetworkCapabilities(activeNetwork)
            } else {
                null
            }

            return if (activeNetwork != null && capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Pair(true, "TRANSPORT_WIFI")

                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Pair(true, "TRANSPORT_CELLULAR")

                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Pair(true, "TRANSPORT_ETHERNET")

                } else {
                    Pair(false, "Transfer Problem")
                }

            } else if (activeNetwork != null) {
                Pair(false, "Network Capabilities Problem")

            } else {
                Pair(false, "No Active Network Problem")
            }

        } else {
            val netInfo: NetworkInfo? = appConnectivityManager?.activeNetworkInfo
            val result: Boolean = netInfo != null && netInfo.isConnected

            // The label embeds the boolean, for example "Old Androids false".
            return Pair(result, "Old Androids $result")
        }

    }

    /**
     * Wi-Fi gives WIFI, and any other connected network looks its subtype up in InternetSpeed. For
     * example, subtype 13 gives LTE, and an unmatched subtype gives UNKNOWN. No connection or no
     * manager yields DISCONNECTED.
     */
    fun getConnectionSpeed(): InternetSpeed {
        val applicationConnectivityManager = (RequestLib.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager
        val activeNetwork = applicationConnectivityManager?.activeNetworkInfo

        if (activeNetwork?.isConnected == true) {

            return if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                InternetSpeed.WIFI

            } else {
                InternetSpeed.getSpeedByType(activeNetwork.subtype)
            }

        } else {
            return InternetSpeed.DISCONNECTED
        }

    }

    /**
     * Checks the internet capability rather than transport type; false when no capabilities are
     * reported.
     */
    @RequiresApi(23)
    fun isInternetConnectionActiveWithCapabilities(): Boolean {
        val connectivity = RequestLib.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)

        return if (capabilities != null) {
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        } else {
            false
        }

    }

    /**
     * True only for a connected network that isConnectionFast accepts, with threshold compared
     * against InternetSpeed.maxSpeed.
     */
    fun isConnectedFast(threshold: Int): Boolean {

        val applicationConnectivityManager = (RequestLib.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager
        val activeNetwork = applicationConnectivityManager?.activeNetworkInfo

        return activeNetwork != null && activeNetwork.isConnected && isConnectionFast(activeNetwork.type, activeNetwork.subtype, threshold)
    }

    /**
     * Wi-Fi counts as fast for any threshold, and every type other than Wi-Fi and mobile counts as
     * slow. Mobile needs a strictly greater maxSpeed: threshold 5000 accepts UMTS (7000) but
     * rejects EVDO_B (5000).
     */
    private fun isConnectionFast(type: Int, subType: Int, threshold: Int): Boolean {

        return when {
            type == ConnectivityManager.TYPE_WIFI -> {
                true
            }

            type == ConnectivityManager.TYPE_MOBILE -> {
                return InternetSpeed.getSpeedByType(subType).maxSpeed > threshold
            }

            else -> false
        }

    }

    /**
     * The probe launched here finishes later, so the value returned is whatever an earlier probe
     * stored. While that is null, as on the first call or after finalize, the answer falls back to
     * isNetworkAvailable.
     */
    @JvmStatic
    fun isInternetConnectionActive(): Boolean {

        if (isNetworkAvailable()) {
            isInternetAvailable(HOSTNAME_NETWORK_PING, HOSTNAME_NETWORK_PORT_PING, HOSTNAME_NETWORK_TIMEOUT_PING)

        } else {
            // With no local network there is nothing to probe; storing false makes this call
            // answer false at once.
            isInternetConnectionActive = false
        }

        return isInternetConnectionActive ?: isNetworkAvailable()
    }

    /**
     * Follows the same flow as isInternetConnectionActive and also builds a trace of the branch
     * taken and the stored value. isNetworkAvailableWithInfo is evaluated again for each label, so
     * a label can reflect a later network state than the branch test.
     */
    @JvmStatic
    fun isInternetConnectionActiveWithInfo(): Pair<Boolean, String> {


        var string: String
        if (isNetworkAvailableWithInfo().first) {
            string = "if isNetworkAvailableWithInfo ${isNetworkAvailableWithInfo().second} "
            isInternetAvailable(HOSTNAME_NETWORK_PING, HOSTNAME_NETWORK_PORT_PING, HOSTNAME_NETWORK_TIMEOUT_PING)
            string += "isInternetConnectionActive $isInternetConnectionActive "

        } else {
            string = "else isNetworkAvailableWithInfo ${isNetworkAvailableWithInfo().second} "
            isInternetConnectionActive = false
        }

        string += "isInternetConnectionActiveWithInfo next $isInternetConnectionActive "

        return Pair(isInternetConnectionActive
                ?: isNetworkAvailable(), string)
    }

    /**
     * Fire-and-forget probe that opens a TCP connection to hostname:port within timeout ms. It
     * stores true on success and false on IOException; the caller receives nothing directly.
     */
    private fun isInternetAvailable(hostname: String, port: Int, timeout: Int) {

        CoroutineScope(coroutineContext).launch(Dispatchers.IO) {

            var isInternetAvailable: Boolean? = null

            try {

                // Once finalized the result stays unknown (null)
                if (!isFinalized) {
                    val sock = Socket()
                    val socketAddress = InetSocketAddress(hostname, port)

                    sock.connect(socketAddress, timeout)
                    sock.close()

                    isInternetAvailable = true
                }

            } catch (e: IOException) {
                isInternetAvailable = false
            }

            // Overwrites the shared value even with null, so a probe run after finalize clears any
            // earlier result.
            isInternetConnectionActive = isInternetAvailable

        }

    }

    /**
     * Afterwards every probe stores null and isInternetConnectionActive reverts to the local
     * isNetworkAvailable answer.
     */
    fun finalize() {
        isFinalized = true
        isInternetConnectionActive = null

    }

}
