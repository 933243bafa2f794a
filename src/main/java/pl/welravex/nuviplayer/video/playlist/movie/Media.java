/*
 * Gson model of a movie's image and media references. The getters for the small thumbnail, big
 * thumbnail, wide photo and poster pass the stored value through UrlUtils.getProperPathPrefix
 * before returning it. getTrailerUrl and getSpriteImg return what was stored. Setters store raw
 * values, so a get after a set may not return the same string. The sprite image is a nested
 * SpriteConfig whose own getUrl applies the same helper.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.welravex.nuviplayer.utils.UrlUtils;

public class Media {

    @SerializedName("thumbnail_small")
    @Expose
    private String thumbnailSmall;
    @SerializedName("thumbnail_big")
    @Expose
    private String thumbnailBig;
    @SerializedName("wide_photo")
    @Expose
    private String widePhoto;

    @SerializedName("sprite_img")
    @Expose
    private SpriteConfig spriteImg;
    @SerializedName("trailer_url")
    @Expose
    private String trailerUrl;
    @Expose
    private String poster;

    /**
     * 
     * @return
     *     The thumbnailSmall
     */
    public String getThumbnailSmall() {
        // The raw field may be null when the key was absent; what is returned then is up to
        // UrlUtils.
        return UrlUtils.getProperPathPrefix(thumbnailSmall);
    }

    /**
     * 
     * @param thumbnailSmall
     *     The thumbnail_small
     */
    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    /**
     * 
     * @return
     *     The thumbnailBig
     */
    public String getThumbnailBig() {
        return UrlUtils.getProperPathPrefix(thumbnailBig);
    }

    /**
     * 
     * @param thumbnailBig
     *     The thumbnail_big
     */
    public void setThumbnailBig(String thumbnailBig) {
        this.thumbnailBig = thumbnailBig;
    }

    /**
     * 
     * @return
     *     The widePhoto
     */
    public String getWidePhoto() {
        return UrlUtils.getProperPathPrefix(widePhoto);
    }

    /**
     * 
     * @param widePhoto
     *     The wide_photo
     */
    public void setWidePhoto(String widePhoto) {
        this.widePhoto = widePhoto;
    }

    public SpriteConfig getSpriteImg() {
        return spriteImg;
    }

    public void setSpriteImg(SpriteConfig spriteImg) {
        this.spriteImg = spriteImg;
    }

    /**
     * Returned unchanged, unlike the image getters.
     */
    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getPoster() {
        return UrlUtils.getProperPathPrefix(poster);
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
