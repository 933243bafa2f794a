/*
 * Gson-mapped options at the playlist level. Each field is bound to a snake_case JSON key through
 * @SerializedName, except steps, which uses its field name, and @Expose marks each field for a
 * Gson set to require exposure. Boxed fields stay null when their key is absent, so callers can
 * tell a missing value from false or zero. disableNextEpisodeBoard is a primitive and reads false
 * instead.
 */
package pl.welravex.nuviplayer.video.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Options {

    @SerializedName("auto_play")
    @Expose
    private Boolean autoPlay;
    @SerializedName("hide_time")
    @Expose
    private Integer hideTime;
    /**
     * Bound to a Double, so a fractional show_time is kept, while hide_time above is bound to an
     * Integer.
     */
    @SerializedName("show_time")
    @Expose
    private Double showTime;
    @Expose
    private Integer steps;
    @SerializedName("default_quality")
    @Expose
    private String defaultQuality;
    /**
     * Primitive, so a missing key leaves false rather than null.
     */
    @SerializedName("disable_next_episode_board")
    @Expose
    private boolean disableNextEpisodeBoard;
    /**
     * Boxed; a null here throws NullPointerException if auto-unboxed into a boolean.
     */
    @SerializedName("next_video_redirect")
    @Expose
    private Boolean nextVideoRedirect;
    @SerializedName("next_video_restboard")
    @Expose
    private Boolean nextVideoRestboard;

    /**
     * 
     * @return
     *     The autoPlay
     */
    public Boolean getAutoPlay() {
        // Null when auto_play was absent; check before unboxing.
        return autoPlay;
    }

    /**
     * 
     * @param autoPlay
     *     The auto_play
     */
    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 
     * @return
     *     The hideTime
     */
    public Integer getHideTime() {
        return hideTime;
    }

    /**
     * 
     * @param hideTime
     *     The hide_time
     */
    public void setHideTime(Integer hideTime) {
        this.hideTime = hideTime;
    }

    /**
     * 
     * @return
     *     The showTime
     */
    public Double getShowTime() {
        return showTime;
    }

    /**
     * 
     * @param showTime
     *     The show_time
     */
    public void setShowTime(Double showTime) {
        this.showTime = showTime;
    }

    /**
     * 
     * @return
     *     The steps
     */
    public Integer getSteps() {
        return steps;
    }

    /**
     * 
     * @param steps
     *     The steps
     */
    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public String getDefaultQuality() {
        return defaultQuality;
    }

    public void setDefaultQuality(String defaultQuality) {
        this.defaultQuality = defaultQuality;
    }

    /**
     * Uses a get prefix rather than is, so JavaBean-style tools looking for
     * isDisableNextEpisodeBoard will not find it.
     */
    public boolean getDisableNextEpisodeBoard() {
        return disableNextEpisodeBoard;
    }

    public void setDisableNextEpisodeBoard(boolean disableNextEpisodeBoard) {
        this.disableNextEpisodeBoard = disableNextEpisodeBoard;
    }

    public Boolean getNextVideoRedirect() {
        return nextVideoRedirect;
    }

    public void setNextVideoRedirect(Boolean nextVideoRedirect) {
        this.nextVideoRedirect = nextVideoRedirect;
    }

    public Boolean getNextVideoRestboard() {
        return nextVideoRestboard;
    }

    public void setNextVideoRestboard(Boolean nextVideoRestboard) {
        this.nextVideoRestboard = nextVideoRestboard;
    }
}
