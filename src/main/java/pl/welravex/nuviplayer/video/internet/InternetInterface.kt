/*
 * Callbacks reporting that an internet connection is active or has failed.
 */
package pl.welravex.nuviplayer.video.internet

interface InternetInterface {
    fun onInternetConnectionActive()

    fun onInternetConnectionError()
}
