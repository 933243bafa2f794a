/*
 * Main UI callback set for video playback. The player uses it to toggle the intro, progress bar
 * and 360 views, and to open the sleep-mode, continue-watching, 18+ and next-episode screens. It
 * also reaches the narrower listeners for age rating, placeholder, product placement, media
 * controls and VR. BaseVideoOutListener supplies final versions of the two dialog methods.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import android.graphics.Point;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener;
import pl.welravex.nuviplayer.listener.in.NextEpisodeInListener;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

public interface VideoOutListener {
    void introView(boolean show);
    void setProgressBarVisible(boolean visible);
    void recreateGlSurface();
    void reinit();
    void startSleepMode(AppCompatActivity activity, MediaController.MediaPlayerControl mediaPlayerControl, Info movieInfo);
    /**
     * In BaseVideoOutListener, seekTime and args pass unchanged to onCreateContinueWatchingDialog.
     */
    void startUpContinueWatchingDialog(AppCompatActivity activity, DialogContinueWatchingInListener listener,
                                       long seekTime, String... args);
    void startUp18Dialog(AppCompatActivity activity, Dialog18InListener listener, String cancelButtonText);

    void startNextEpisodeScreen(MoviePlaylist moviePlaylist, NextEpisodeInListener nextEpisodeInListener);
    void startNextMovieScreen(List<NextEpisodeRecommendation> nextEpisodeRecommendations, NextEpisodeInListener nextEpisodeInListener);

    void setTv360Mode(boolean mode);
    void setTv360ViewVisibility(boolean visibility);
    void setTv360Rotation(float rotation);

    AgeRatingOutListener getAgeRatingListener();
    PlaceholderOutListener getPlaceholderListener();
    ProductPlacementOutListener getProductPlacementListener();
    MediaControllerOutListener getMediaControllerListener();
    VROutListener getVrListener();
    /**
     * Offers two screen size sources: a raw Point and the library's ScreenSize type.
     */
    Point getAlternativeScreenSize();
    ScreenSize getScreenSize();
}
