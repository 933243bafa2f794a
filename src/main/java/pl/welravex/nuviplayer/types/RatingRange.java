/*
 * An ImageDefinition bound to a RatingType, whose bounds decide which ratings the image covers.
 * Its constructors mirror those of ProductPlacementImage: one image source each, with optional
 * view and VR sizes, where null VR sizes fall back to width and height.
 */
package pl.welravex.nuviplayer.types;

import android.graphics.drawable.Drawable;

/**
 * Contains rating image url or resource id for given age rating.
 */
public class RatingRange extends ImageDefinition {

    /**
     * Supplies the min and max rating read by isInRange; it can be replaced through setRatingType.
     */
    private RatingType ratingType;

    public RatingRange(RatingType ratingType, Integer imageResourceId) {
        super(imageResourceId);
        this.ratingType = ratingType;
    }

    public RatingRange(RatingType ratingType, String imageUrl) {
        super(imageUrl);
        this.ratingType = ratingType;
    }

    public RatingRange(RatingType ratingType, Drawable drawable) {
        super(drawable);
        this.ratingType = ratingType;
    }

    public RatingRange(RatingType ratingType, Integer imageResourceId, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(imageResourceId, width, height, vrWidth, vrHeight);
        this.ratingType = ratingType;
    }

    public RatingRange(RatingType ratingType, String imageUrl, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(imageUrl, width, height, vrWidth, vrHeight);
        this.ratingType = ratingType;
    }

    public RatingRange(RatingType ratingType, Drawable drawable, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(drawable, width, height, vrWidth, vrHeight);
        this.ratingType = ratingType;
    }

    /**
     * Both bounds are inclusive and a null rating is never in range: with min 12 and max 15,
     * ratings 12 and 15 match and 16 does not.
     */
    public boolean isInRange(Integer rating) {
        return rating != null && rating >= ratingType.getMinRating() && rating <= ratingType.getMaxRating();
    }

    public RatingType getRatingType() {
        return ratingType;
    }

    public void setRatingType(RatingType ratingType) {
        this.ratingType = ratingType;
    }
}
