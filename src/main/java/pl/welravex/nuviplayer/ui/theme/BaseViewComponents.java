package pl.welravex.nuviplayer.ui.theme;

import java.util.Queue;

import pl.welravex.nuviplayer.base.BaseComponents;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;

/**
 * Base of a theme's view components: the same main-layout switch as the player's own components.
 */
public class BaseViewComponents extends BaseComponents {

    /**
     * The placement to show at positionMs: none during an ad or an intro, else the type of the
     * first placement whose start..end (ms, both included) holds the position. One-time
     * placements already passed are dropped from the model first.
     */
    protected ProductPlacementType showProductPlacement(NuviModel nuviModel,
                                                        Queue<ProductPlacementConfig> productPlacements,
                                                        long positionMs,
                                                        boolean prepared,
                                                        boolean isInAdMode,
                                                        boolean isInIntroMode) {
        if (isInAdMode || isInIntroMode || productPlacements == null) {
            return ProductPlacementType.NONE;
        }
        if (nuviModel != null) {
            nuviModel.removeOneTimeProductPlacements(positionMs);
        }
        for (ProductPlacementConfig config : productPlacements) {
            if (config != null && positionMs >= config.getTimeStart() && positionMs <= config.getTimeEnd()) {
                return config.getType();
            }
        }
        return ProductPlacementType.NONE;
    }
}
