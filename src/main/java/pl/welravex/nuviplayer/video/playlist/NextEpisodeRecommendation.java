package pl.welravex.nuviplayer.video.playlist;

import com.google.gson.annotations.Expose;

/**
 * A recommended material shown when the playlist has no next episode. Its url is handed to the
 * plugins when it is clicked.
 */
public class NextEpisodeRecommendation {

    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
