/*
 * Declares the playback callbacks a plugin receives: playlist state and download, video
 * preparation, change, size and end, ad break triggers (the midroll one carries a list of longs),
 * buffering, surface readiness, media controller state, dialog answers, connection loss and
 * return, errors, bandwidth quality samples and player size changes.
 */
package pl.welravex.nuviplayer.plugin.listener;

import java.util.List;

import pl.welravex.nuviplayer.types.PlaylistState;

public interface VideoPluginControllerListener {

    void onPlaylistStateChange(PlaylistState playlistState);

    void onVideoPrepared();

    void onVideoChanged();

    void onVideoSizeChanged(int width, int height, float pixelRatio);

    void onPlaceholderClicked();

    void runPrerollBreak();

    void runMidrollBreak(List<Long> adsList);

    void runPostrollBreak();

    void onStateChange(int mediaControllerState);

    void onBuffering();

    void onBufferingEnded();

    void onSurfaceReady();

    void playlistDownloaded();

    void onVideoEnded();

    void onUp18DialogClicked(boolean confirm18);

    void onContinueWatchingDialogClick(int state);

    void onInternetConnectionError();

    void onInternetConnectionActive();

    void videoError(Integer what, String extra);

    void onBandwidthChunkSample(String videoQuality);

    void onPlayerSizeChanged(Integer height, Integer width);
}
