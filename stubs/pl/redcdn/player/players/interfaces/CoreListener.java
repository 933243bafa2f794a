// Stand-in for pl.redcdn.player.players.interfaces (the listeners of the media player library, a
// renderer that is not served); the methods are those the project's peers of it declare.
package pl.redcdn.player.players.interfaces;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

import java.io.IOException;

public interface CoreListener {

    void onAvailableRangeChanged(int sourceId, TimeRange availableRange);

    void onBitrateChanged(int bitrate);

    void onDrmKeysLoadError(Exception e);

    void onDrmKeysLoaded();

    void onError(Exception e);

    void onManifest(MediaPresentationDescription manifest);

    void onManifestError(IOException e);

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
