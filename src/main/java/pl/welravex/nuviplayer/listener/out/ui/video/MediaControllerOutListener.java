/*
 * Contract for the on-screen playback controls. The player wires in its input listeners and the
 * movie info through prepareMediaController. After that it drives visibility, hardware key events,
 * progress and playback speed. It also reaches the settings menu, playlist and seek bar listeners
 * through the getters.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import androidx.annotation.LayoutRes;
import androidx.annotation.UiThread;

import pl.welravex.nuviplayer.listener.in.FullscreenInListener;
import pl.welravex.nuviplayer.listener.in.PlayClickedInListener;
import pl.welravex.nuviplayer.listener.in.PlaylistInListener;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;
import pl.welravex.nuviplayer.listener.in.VideoSeekingInListener;
import pl.welravex.nuviplayer.types.ThemeResourceProperty;
import pl.welravex.nuviplayer.video.controller.Controller;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

public interface MediaControllerOutListener {
    /**
     * Hands the controller, in one call, every inbound listener it reports user actions to, plus
     * the current movie info.
     */
    void prepareMediaController(VideoSeekingInListener videoSeekingInListener,
                                SettingsInListener settingsInListener,
                                PlayClickedInListener playClickedInListener,
                                PlaylistInListener playlistInListener,
                                SpriteInListener spriteInListener,
                                FullscreenInListener fullscreenInListener,
                                Info movieInfo);
    void showMediaController(long delay);
    void hideMediaController();
    void setMediaControllerVisibility(boolean visible);
    boolean isMediaControllerVisible();
    void refreshMediaControllerMenuIcons();
    void onDestroy();
    @LayoutRes int getMediaControllerLayout();
    @UiThread void onPlayKeyClicked();
    @UiThread void onPauseKeyClicked();
    @UiThread void onRewindKeyClicked();
    @UiThread void onFastForwardKeyClicked();
    @UiThread void onStopKeyClicked();
    @UiThread void onPlayPauseKeyClicked();
    ThemeResourceProperty[] getMediaControllerProperties();
    void setMediaPlayerPrepared(boolean prepared);
    void onInvalidateProgress();
    /**
     * Speed arrives as an int index rather than as a rate value.
     */
    void onPlaybackSpeedChanged(int speedIndex);
    void onPlaybackSpeedRestored();

    boolean isSeekbarOpened();

    void init(Controller controller);
    SettingsOutListener getMenuListener();
    PlaylistOutListener getPlaylistListener();
    SeekBarOutListener getSeekBarListener();
}
