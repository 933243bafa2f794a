/*
 * Mutable holder for one ExoPlayer chunk load's format, timing, size and URL; isCompleteAction is
 * true only once both loadDurationMs and bytesLoaded are set, so a null bytesLoaded gives false.
 */
package pl.welravex.nuviplayer.video.model

import com.google.android.exoplayer.chunk.Format

class BandwidthModel {
    var trackFormat: Format? = null
    var loadDurationMs: Long? = null
    var bytesLoaded: Long? = null
    var dataType: Int = 0
    var url: String? = null
    var mediaStartTimeMs: Long = 0
    var mediaEndTimeMs: Long = 0
    var elapsedRealtimeMs: Long = 0

    fun isCompleteAction(): Boolean {
        return loadDurationMs != null && bytesLoaded != null
    }
}
