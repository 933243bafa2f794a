/*
 * Gson-mapped holder for one protection entry's src, kid and encrData strings, the last read from
 * the encr_data key; Video stores these by name in its protections map, and nothing here checks
 * them.
 */
package pl.welravex.nuviplayer.video.playlist.movie.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProtectionItem {

    @Expose
    private String src;

    @Expose
    private String kid;

    @Expose
    @SerializedName("encr_data")
    private String encrData;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getEncrData() {
        return encrData;
    }

    public void setEncrData(String encrData) {
        this.encrData = encrData;
    }
}
