package pl.welravex.nuvinbtheme.controller.video.mediacontroller;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.video.PlaylistOutListener;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

/**
 * Only updates the movie info text. The playlist view and the next-episode skip state are not
 * handled.
 */
public class PlaylistController implements PlaylistOutListener {

    private final ViewComponents viewComponents;

    /**
     * Package-private, so it is created from within this package.
     */
    PlaylistController(ViewComponents viewComponents) {
        this.viewComponents = viewComponents;
    }

    /**
     * Playlist view is not shown by this controller.
     *
     * @param activity           Activity.
     * @param playerControl      Object that implements MediaController.MediaPlayerControl interface.
     * @param playlistItems      List of MoviePlaylist objects.
     * @param movieInfoInterface Info object.
     */
    @Override
    public void startPlaylistView(AppCompatActivity activity,
            android.widget.MediaController.MediaPlayerControl playerControl,
            List<MoviePlaylist> playlistItems, Info movieInfoInterface) {
    }

    /**
     * Sets disabled state for next episode "pseudo button".
     *
     * @param disableNextEpisodeSkip true for disable, false for enable.
     */
    @Override
    public void setDisableNextEpisodeSkip(boolean disableNextEpisodeSkip) {
        // Not used here
    }

    /**
     * Sets information about movie into media controller view.
     *
     * @param moviePlaylist Info object.
     */
    @Override
    public void setMovieInfo(Info moviePlaylist) {
        // Each link in the chain is checked. If the media controller or its info view is absent,
        // the text is silently not updated. The argument itself is passed on unchecked.
        if (viewComponents != null && viewComponents.getCustomMediaController() != null
                && viewComponents.getCustomMediaController().getMaterialInfo() != null) {
            viewComponents.getCustomMediaController().getMaterialInfo().setText(moviePlaylist);
        }
    }
}
