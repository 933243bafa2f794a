/*
 * Lets the audio adapter query playback state and request pauses or volume changes.
 */
package pl.welravex.nuviplayer.video.audiofocus

interface AudioAdapterListener {
    val isPlayingContent: Boolean

    fun onAudioVolumeChanged(currentVolume: Int)

    fun onPause()
}
