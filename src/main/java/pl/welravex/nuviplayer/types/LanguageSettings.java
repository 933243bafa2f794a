package pl.welravex.nuviplayer.types;

import java.util.List;

/**
 * Class represents basic settings for language.
 */
public class LanguageSettings {

    /**
     * This holds the per-language configuration. The constructor takes its arguments in a
     * different order from the fields: ratings, config, then signature.
     */
    private final String languageSignature;
    private final ProductPlacementImagesConfig productPlacementImagesConfig;
    private final List<RatingRange> ratings;

    public LanguageSettings(List<RatingRange> ratings, ProductPlacementImagesConfig productPlacementImagesConfig,
            String languageSignature) {
        this.languageSignature = languageSignature;
        this.productPlacementImagesConfig = productPlacementImagesConfig;
        // The list is kept by reference and returned as is by getRatings. Later changes to it are
        // visible here.
        this.ratings = ratings;
    }

    /**
     * Gets project language signature.
     * @return signature used in project.
     */
    public String getLanguageSignature() {
        return languageSignature;
    }

    /**
     * Gets product placement images configuration.
     * @return product placement images configuration.
     */
    public ProductPlacementImagesConfig getProductPlacementImagesConfig() {
        return productPlacementImagesConfig;
    }

    /**
     * Gets rating ranges information.
     * @return rating ranges list.
     */
    public List<RatingRange> getRatings() {
        return ratings;
    }
}
