package pl.welravex.nuviplayer.video.playlist.playlist;

import com.google.gson.annotations.Expose;

import pl.welravex.nuviplayer.video.playlist.movie.Info;

/**
 * One entry of the playlist's movies list.
 */
public class MoviePlaylist {

    @Expose
    private Info info;

    public Info getInfo() {
        return info;
    }
}
