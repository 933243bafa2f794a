/*
 * Passes product placement calls from the player to ViewComponents. The per-position check, with
 * the queue of placement configs and the prepared and next-episode flags, goes to
 * showProductPlacement, and the images config goes to setProductPlacementDisplay. No state is kept
 * here.
 */
package pl.welravex.nuvinbtheme.controller.video;

import java.util.Queue;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.video.ProductPlacementOutListener;
import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;

public class ProductPlacementController implements ProductPlacementOutListener {
    private final ViewComponents viewComponents;

    /**
     * Package-private, so only code in this package can create it.
     */
    ProductPlacementController(ViewComponents viewComponents){
        this.viewComponents = viewComponents;
    }

    @Override
    public void checkIfRunProductPlacement(NuviModel nuviModel, Queue<ProductPlacementConfig> placementConfigs, int currentPosition, boolean prepared, boolean nextEpisodeShown) {
        viewComponents.showProductPlacement(nuviModel, placementConfigs, currentPosition, prepared, nextEpisodeShown);
    }

    @Override
    public void setProductPlacementImagesConfig(ProductPlacementImagesConfig productPlacementImages) {
        viewComponents.setProductPlacementDisplay(productPlacementImages);
    }
}
