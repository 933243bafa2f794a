package pl.welravex.nuviplayer.types;

import android.graphics.drawable.Drawable;

/**
 * This describes an image given by a resource id, a URL or a drawable, with optional view and VR
 * sizes. Each constructor sets only one source and leaves the other two null.
 */
class ImageDefinition {

    private Integer imageResourceId;
    private String imageUrl;
    private Integer width;
    private Integer height;
    private Integer vrWidth;
    private Integer vrHeight;
    private Drawable drawable;

    ImageDefinition(Integer imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    ImageDefinition(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    ImageDefinition(Drawable drawable) {
        this.drawable = drawable;
    }

    ImageDefinition(Integer imageResourceId, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        this(imageResourceId);
        setDimen(width, height, vrWidth, vrHeight);
    }

    ImageDefinition(String imageUrl, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        this(imageUrl);
        setDimen(width, height, vrWidth, vrHeight);
    }

    ImageDefinition(Drawable drawable, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        this(drawable);
        setDimen(width, height, vrWidth, vrHeight);
    }

    /**
     * The VR size falls back to the view size only when both VR values are null. (100, 50, null,
     * null) gives VR 100x50. (100, 50, 200, null) keeps VR as 200 by null, with no partial
     * fallback.
     */
    private void setDimen(Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        this.width = width;
        this.height = height;
        if (vrWidth == null && vrHeight == null) {
            this.vrWidth = width == null ? null : width;
            this.vrHeight = height == null ? null : height;
        } else {
            this.vrWidth = vrWidth;
            this.vrHeight = vrHeight;
        }
    }

    /**
     * Returns resource id of image to load.
     *
     * @return resource id or null.
     */
    public Integer getImageResourceId() {
        return imageResourceId;
    }

    /**
     * Sets resource id.
     *
     * @param imageResourceId resource id
     */
    public void setImageResourceId(Integer imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    /**
     * Gets image url.
     *
     * @return image url or null.
     */
    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * Sets image url.
     *
     * @param imageUrl image url to set.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * Gets view width.
     *
     * @return view width.
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Sets view width.
     *
     * @param width width to set.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Gets view height.
     *
     * @return view height.
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Sets view height.
     *
     * @param height height to set.
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Gets drawable used for filling image.
     *
     * @return given drawable or null.
     */
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Sets drawable used for filling image.
     *
     * @param drawable drawable.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Gets VR view width.
     *
     * @return VR width to return.
     */
    public Integer getVrWidth() {
        return vrWidth;
    }

    /**
     * Sets VR view width.
     *
     * @param vrWidth VR width to set.
     */
    public void setVrWidth(Integer vrWidth) {
        this.vrWidth = vrWidth;
    }

    /**
     * Gets VR view height.
     *
     * @return VR height to return.
     */
    public Integer getVrHeight() {
        return vrHeight;
    }

    /**
     * Sets VR view height.
     *
     * @param vrHeight height to set.
     */
    public void setVrHeight(Integer vrHeight) {
        this.vrHeight = vrHeight;
    }
}
