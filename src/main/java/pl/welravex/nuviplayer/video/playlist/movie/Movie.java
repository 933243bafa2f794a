package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.welravex.nuviplayer.video.playlist.PortalData;

/**
 * The playlist's current movie.
 */
public class Movie {

    @Expose
    private String id;
    @Expose
    private Info info;
    @Expose
    private Video video;
    @SerializedName("portal_data")
    @Expose
    private PortalData portalData;

    public String getId() {
        return id;
    }

    public Info getInfo() {
        return info;
    }

    public Video getVideo() {
        return video;
    }

    public PortalData getPortalData() {
        return portalData;
    }
}
