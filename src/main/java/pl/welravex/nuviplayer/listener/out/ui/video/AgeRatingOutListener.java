/*
 * Shows or hides the age rating indicator and sets its value from a RatingRange.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import pl.welravex.nuviplayer.types.RatingRange;

public interface AgeRatingOutListener {
    void setAgeRatingVisibility(boolean visible);
    void setAgeRating(RatingRange ratingRange);
}
