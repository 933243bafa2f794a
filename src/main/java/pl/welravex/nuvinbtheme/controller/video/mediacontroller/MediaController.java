/*
 * Carries out the player's media-controller callbacks by handing them to the custom media
 * controller kept in ViewComponents, adding the theme's movie info and episode-skip flag when the
 * controller is prepared. init passes the player's Controller to ViewComponents.
 * showMediaController acts only while the custom controller reports isPrepared, a flag the player
 * sets through setMediaPlayerPrepared. Remote-key, speed, progress and destroy callbacks are
 * empty. The sub-listener getters return new playlist, settings and seekbar controllers over the
 * same ViewComponents, and the layout and property methods tell the player which resource and view
 * IDs make up the controller.
 */
package pl.welravex.nuvinbtheme.controller.video.mediacontroller;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.in.FullscreenInListener;
import pl.welravex.nuviplayer.listener.in.PlayClickedInListener;
import pl.welravex.nuviplayer.listener.in.PlaylistInListener;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;
import pl.welravex.nuviplayer.listener.in.VideoSeekingInListener;
import pl.welravex.nuviplayer.listener.out.ui.video.MediaControllerOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.PlaylistOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.SeekBarOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.SettingsOutListener;
import pl.welravex.nuviplayer.types.ThemeResourceProperty;
import pl.welravex.nuviplayer.video.controller.Controller;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

public class MediaController implements MediaControllerOutListener {

    private final ViewComponents viewComponents;
    private final MovieInfoTheme movieInfo;
    /**
     * Forwarded unchanged to the custom controller whenever prepareMediaController runs.
     */
    private final boolean episodeSkipEnable;
    private final ThemeTypeColor themeTypeColor;

    public MediaController(ViewComponents viewComponents, MovieInfoTheme movieInfo,
            boolean episodeSkipEnable, ThemeTypeColor themeTypeColor) {
        this.viewComponents = viewComponents;
        this.movieInfo = movieInfo;
        this.episodeSkipEnable = episodeSkipEnable;
        this.themeTypeColor = themeTypeColor;
    }

    /**
     * Initializes media controller view with the player controller.
     *
     * @param controller player controller.
     */
    @Override
    public void init(Controller controller) {
        viewComponents.initMediaController(controller);
    }

    @Override
    public void prepareMediaController(VideoSeekingInListener seekInListener,
            SettingsInListener settingsInListener, PlayClickedInListener playClickedInListener,
            PlaylistInListener playlistInListener, SpriteInListener thumbnailsInListener,
            FullscreenInListener fullscreenInListener, Info material) {
        // The theme's movieInfo field goes first, then the player's listeners in the order
        // received, and the skip flag last.
        viewComponents.getCustomMediaController().prepareMediaController(
                movieInfo, seekInListener, settingsInListener, playClickedInListener,
                playlistInListener, thumbnailsInListener, fullscreenInListener, episodeSkipEnable);
    }

    @Override
    public void hideMediaController() {
        viewComponents.getCustomMediaController().hideMediaController();
    }

    /**
     * Shows media controller if it is prepared.
     *
     * @param timeout how long media controller is visible
     */
    @Override
    public void showMediaController(long timeout) {
        // If the controller is not prepared, the request and its timeout are dropped and nothing
        // is shown.
        if (viewComponents.getCustomMediaController().isPrepared()) {
            viewComponents.getCustomMediaController().show(timeout);
        }
    }

    /**
     * Hides media controller.
     *
     * @param visible false to hide
     */
    @Override
    public void setMediaControllerVisibility(boolean visible) {
        viewComponents.getCustomMediaController().setMediaControllerVisibility(visible);
    }

    /**
     * Empty; menu icons are not refreshed from this callback.
     */
    @Override
    public void refreshMediaControllerMenuIcons() {
    }

    /**
     * Sets the prepared flag of the media controller.
     */
    @Override
    public void setMediaPlayerPrepared(boolean prepared) {
        // Stores the player's prepared state on the custom controller, where showMediaController
        // reads it back through isPrepared.
        viewComponents.getCustomMediaController().setPrepared(prepared);
    }

    /**
     * The key, lifecycle and progress callbacks from here on are empty, so the player's calls have
     * no effect in this theme.
     */
    @Override
    public void onPlayKeyClicked() {
    }

    @Override
    public void onPauseKeyClicked() {
    }

    @Override
    public void onPlayPauseKeyClicked() {
    }

    @Override
    public void onRewindKeyClicked() {
    }

    @Override
    public void onFastForwardKeyClicked() {
    }

    @Override
    public void onStopKeyClicked() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onInvalidateProgress() {
    }

    /**
     * Information that media controller was showing or hiding.
     *
     * @return true is visible
     */
    @Override
    public boolean isMediaControllerVisible() {
        // Visibility is read from the custom controller's isShowing, not tracked in this class.
        return viewComponents.getCustomMediaController().isShowing();
    }

    @Override
    public int getMediaControllerLayout() {
        // Resource ID of the layout the player uses for this theme's media controller.
        return R.layout.nb_media_controller;
    }

    @Override
    public ThemeResourceProperty[] getMediaControllerProperties() {
        // Two entries map the MAIN and PLAY_PAUSE elements to their view IDs in that layout, each
        // with 0 as the third argument.
        return new ThemeResourceProperty[]{
                new ThemeResourceProperty(ThemeResourceProperty.Element.MAIN,
                        R.id.nb_main_media_controller, 0),
                new ThemeResourceProperty(ThemeResourceProperty.Element.PLAY_PAUSE,
                        R.id.nb_controller_playpause_button, 0)
        };
    }

    /**
     * @return true if menu main seekbar is controlling
     */
    @Override
    public boolean isSeekbarOpened() {
        // Always returns false for every caller.
        return false;
    }

    /**
     * Notifies about speed playback level changed.
     *
     * @param newSpeed new current speed.
     */
    @Override
    public void onPlaybackSpeedChanged(int newSpeed) {
    }

    /**
     * Notifies about restoring speed playback
     */
    @Override
    public void onPlaybackSpeedRestored() {
    }

    /**
     * @return Object of playlist controller
     */
    @Override
    public PlaylistOutListener getPlaylistListener() {
        // This getter and the two below build a new controller on every call, all sharing this
        // object's ViewComponents.
        return new PlaylistController(viewComponents);
    }

    /**
     * @return Object of settings menu controller
     */
    @Override
    public SettingsOutListener getMenuListener() {
        return new SettingsController(viewComponents);
    }

    /**
     * @return Object of seekbar controller
     */
    @Override
    public SeekBarOutListener getSeekBarListener() {
        return new SeekBarController(viewComponents);
    }
}
