package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Describes one episode. Its episode id is the id the playlist matches with MaterialInfo.getId().
 */
public class Info {

    @SerializedName("episode_id")
    @Expose
    private String episodeId;
    @SerializedName("episode_title")
    @Expose
    private String episodeTitle;
    @SerializedName("episode_number")
    @Expose
    private Integer episodeNumber;
    @Expose
    private String description;
    @Expose
    private Media media;

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public String getDescription() {
        return description;
    }

    public Media getMedia() {
        return media;
    }
}
