/*
 * Gson model holding three path or URL strings for a portal item, bound to detail_path,
 * playlist_url and cast_playlist_url. The getters return the stored text unchanged, unlike Media,
 * which runs its paths through UrlUtils. Absent keys leave null, and nothing here checks the
 * format of any value.
 */
package pl.welravex.nuviplayer.video.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortalData {
    @SerializedName("detail_path")
    @Expose
    private String detailPath;
    @SerializedName("playlist_url")
    @Expose
    private String playlistUrl;
    @SerializedName("cast_playlist_url")
    @Expose
    private String castPlaylistUrl;

    /**
     * @return The detailPath
     */
    public String getDetailPath() {
        return detailPath;
    }

    /**
     * @param detailPath The detail_path
     */
    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    /**
     * @return The playlistUrl
     */
    public String getPlaylistUrl() {
        return playlistUrl;
    }

    /**
     * @param playlistUrl The playlist_url
     */
    public void setPlaylistUrl(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    /**
     * @return The castPlaylistUrl
     */
    public String getCastPlaylistUrl() {
        return castPlaylistUrl;
    }

    /**
     * @param castPlaylistUrl The cast_playlist_url
     */
    public void setCastPlaylistUrl(String castPlaylistUrl) {
        this.castPlaylistUrl = castPlaylistUrl;
    }

}
