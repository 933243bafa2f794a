package pl.welravex.nuviplayer.listener.in;

/**
 * Playlist navigation: previous, next, or one video by id.
 */
public interface PlaylistInListener {

    void onPlaylistClicked();

    void startPreviousVideo();

    void startNextVideo();

    void startVideo(String videoId);
}
