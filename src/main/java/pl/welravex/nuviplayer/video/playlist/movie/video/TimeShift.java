/*
 * Gson-mapped time-shift settings: an enabled flag, a total_length count and a start Date, all
 * boxed so that missing JSON keys stay null.
 */
package pl.welravex.nuviplayer.video.playlist.movie.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TimeShift {

    /**
     * Video.isTimeshifted reads this and treats null the same as false.
     */
    @Expose
    private Boolean enabled;

    @Expose
    @SerializedName("total_length")
    private Integer totalLength;

    @Expose
    private Date start;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(Integer totalLength) {
        this.totalLength = totalLength;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }
}
