/*
 * Callback contract a cast component uses to report session, playback, ad and settings events to
 * its host, and to read host state such as the starting position and ad mode. Int-coded values are
 * tagged with the two nested annotations, whose companions hold the expected constants.
 */
package pl.welravex.chromecast

import org.json.JSONObject
import pl.welravex.chromecast.model.CastMediaType
import pl.welravex.chromecast.model.CastParam

interface CastListener {
    /**
     * Marks which setting failed in onFailedToSetSettingsValue; only the three constants below are
     * expected.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SettingsTag {
        companion object {
            const val QUALITY = 0
            const val SUBTITLE = 1
            const val AUDIO = 2
        }
    }

    /**
     * Marks the Int passed to bindCastingState; both the playing and the paused state imply a
     * connection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ConnectionState {
        companion object {
            const val NOT_CONNECTED = 0
            const val CONNECTED_PLAYING = 1
            const val CONNECTED_PAUSED = 2
        }
    }

    fun onPrepareCasting()
    fun onVideoCasted()
    fun onPlaybackTimeUpdated(current: Long, total: Long)
    fun onCastSessionEnded(castParmas: List<CastParam>?)
    fun onCastSessionStarted(castParmas: List<CastParam>?)
    fun bindCastingState(@ConnectionState state: Int)
    fun onVideoEnded()
    fun onPlayingStatusChanged(isPlaying: Boolean)
    val startingPlaybackPosition: Int
    fun onReattachSession()
    fun setMaterialPosition(time: Int)
    fun onFailedToSetSettingsValue(@SettingsTag settingsTag: Int, oldValue: String?)
    fun setCustomParam(customParams: JSONObject?)
    val isInAdMode: Boolean
    fun changeAdsDisplayed(adsDisplayedTime: Int?)
    fun onAttemptingCastSession()
    fun onError(errorCode: Int)
    fun onPlayerStateChanged(state: Int)
    fun receiverMediaTypeUpdate(castAdvertisement: CastMediaType?, customData: JSONObject?)
}
