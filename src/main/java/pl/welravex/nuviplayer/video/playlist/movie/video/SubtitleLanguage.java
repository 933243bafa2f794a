package pl.welravex.nuviplayer.video.playlist.movie.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subtitle track of a video: its language, the subtitle file and the label to show.
 */
public class SubtitleLanguage {

    @Expose
    private String lang;
    @Expose
    private String src;
    @Expose
    private String label;
    @SerializedName("default")
    @Expose
    private boolean isDefault;

    public String getLang() {
        return lang;
    }

    public String getSrc() {
        return src;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
