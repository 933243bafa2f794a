package pl.welravex.nuviplayer.video.playlist.movie.video;

import com.google.gson.annotations.Expose;

/**
 * The licence renewal of a video: the renewal URL and how often, in seconds, it is asked
 * (DrmConfig's licenseRenewalUrl and licenseTime).
 */
public class LicenseRenew {

    @Expose
    private String url;
    @Expose
    private Integer time;

    public String getUrl() {
        return url;
    }

    public Integer getTime() {
        return time;
    }
}
