package pl.welravex.nuviplayer.utils;

import java.util.Arrays;

import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.types.LanguageSettings;
import pl.welravex.nuviplayer.types.ProductPlacementImage;
import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.types.RatingRange;
import pl.welravex.nuviplayer.types.RatingType;

public class Constants {

    /**
     * Longest id (cycle, stream, statistics field) sent to the statistics services.
     */
    public static final int STATISTICS_CHARACTER_LIMITATION = 64;

    /**
     * The Polish ratings and product placement images, used until the host sets its own. Ratings
     * below 7 show no image.
     */
    public static final LanguageSettings DEFAULT_LANG_SETTINGS = new LanguageSettings(
            Arrays.asList(
                    new RatingRange(RatingType.AGE_7, R.drawable.core_rating_7),
                    new RatingRange(RatingType.AGE_12, R.drawable.core_rating_12),
                    new RatingRange(RatingType.AGE_16, R.drawable.core_rating_16),
                    new RatingRange(RatingType.AGE_18, R.drawable.core_rating_18)),
            new ProductPlacementImagesConfig(
                    new ProductPlacementImage(ProductPlacementType.DURING, R.drawable.core_product_placement_during),
                    new ProductPlacementImage(ProductPlacementType.POST, R.drawable.core_product_placement_post)),
            "pl");

    private Constants() {
    }
}
