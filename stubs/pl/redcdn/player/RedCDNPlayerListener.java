// Stand-in for pl.redcdn.player.RedCDNPlayerListener, the listener of the media player library that
// plays DASH/HLS/VOD streams (a renderer, not served). States are 1 idle, 2 preparing, 3 buffering,
// 4 ready, 5 ended.
package pl.redcdn.player;

import pl.redcdn.player.models.PlaybackError;

public interface RedCDNPlayerListener {

    void onBitrateChanged(int bitrate);

    void onDrmKeysLoadError(Exception e);

    void onDrmKeysLoaded();

    void onError(PlaybackError playbackError);

    void onPlaybackEnd();

    void onPlaybackStarted();

    void onStateChange(int newState);

    void onUrl(String url, int exoplayerType, String sessionId);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
