/*
 * Gson model of per-movie playback options, separate from the playlist-level Options in the parent
 * package. It groups nested objects for continue watching, parental rating and product placement
 * with flags and strings for embedding, episode and season display, an intro and a watermark.
 * start_over is parsed directly into a java.util.Date, so its text must match the date handling of
 * the Gson instance in use. Nothing is validated here, and boxed fields and nested objects stay
 * null when their key is absent.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Options {

    @SerializedName("continue_watching")
    @Expose
    private ContinueWatching continueWatching;

    @Expose
    private Boolean embed;
    @SerializedName("parental_rating")
    @Expose
    private ParentalRating parentalRating;

    @SerializedName("product_placement")
    @Expose
    private ProductPlacement productPlacement;

    @SerializedName("show_episode_and_season")
    @Expose
    private Boolean showEpisodeAndSeason;
    @SerializedName("material_intro")
    @Expose
    private String materialIntro;
    /**
     * Key is "watermark", the field name.
     */
    @Expose
    private String watermark;
    /**
     * The field name differs from its JSON key, so renaming the field is safe but changing the
     * annotation is not.
     */
    @SerializedName("start_over")
    @Expose
    private Date startOverDate;

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getMaterialIntro() {
        return materialIntro;
    }

    public void setMaterialIntro(String materialIntro) {
        this.materialIntro = materialIntro;
    }

    public Boolean getShowEpisodeAndSeason() {
        return showEpisodeAndSeason;
    }

    public void setShowEpisodeAndSeason(Boolean showEpisodeAndSeason) {
        this.showEpisodeAndSeason = showEpisodeAndSeason;
    }

    public ProductPlacement getProductPlacement() {
        return productPlacement;
    }

    public void setProductPlacement(ProductPlacement productPlacement) {
        this.productPlacement = productPlacement;
    }

    public ParentalRating getParentalRating() {
        return parentalRating;
    }

    public void setParentalRating(ParentalRating parentalRating) {
        this.parentalRating = parentalRating;
    }

    /**
     * May be null; unboxing it directly would throw.
     */
    public Boolean getEmbed() {
        return embed;
    }

    public void setEmbed(Boolean embed) {
        this.embed = embed;
    }

    public ContinueWatching getContinueWatching() {
        return continueWatching;
    }

    public void setContinueWatching(ContinueWatching continueWatching) {
        this.continueWatching = continueWatching;
    }

    public Date getStartOverDate() {
        return startOverDate;
    }

    public void setStartOverDate(Date startOverDate) {
        this.startOverDate = startOverDate;
    }

}
