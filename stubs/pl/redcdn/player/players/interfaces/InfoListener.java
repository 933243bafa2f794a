// Stand-in for pl.redcdn.player.players.interfaces (the listeners of the media player library, a
// renderer that is not served); the methods are those the project's peers of it declare.
// The player reports loads, formats and frame counts here.
package pl.redcdn.player.players.interfaces;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;

public interface InfoListener {

    void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

    void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

    void onDroppedFrames(int count, long elapsed);

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                       long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                         long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

    void onInfo(int what, int extra);

    void onFramesCount(long rendered, int dropped);

    void onAvailableRangeChanged(int sourceId, TimeRange availableRange);

    void onBufferingUpdate(int percent);
}
