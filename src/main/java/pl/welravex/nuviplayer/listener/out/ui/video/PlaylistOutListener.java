/*
 * Opens the playlist screen on an activity with the player's control interface, the playlists and
 * the clicked movie. It also updates the current movie info and whether skipping to the next
 * episode is disabled.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

public interface PlaylistOutListener {
    void startPlaylistView(AppCompatActivity activity, MediaController.MediaPlayerControl mediaPlayerControl,
                              List<MoviePlaylist> moviePlaylist, Info clickedMovieInfo);
    void setMovieInfo(Info movieInfo);
    void setDisableNextEpisodeSkip(boolean isDisabled);
}
