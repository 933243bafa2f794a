/*
 * Receives the product placement image config. It is then asked, with the model, the pending
 * configs, the current position and two state flags, whether a placement should run.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import java.util.Queue;

import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;

public interface ProductPlacementOutListener {
    void setProductPlacementImagesConfig(ProductPlacementImagesConfig productPlacementImagesConfig);
    /**
     * Configs come as a Queue.
     */
    void checkIfRunProductPlacement(NuviModel nuviModel,
                                    Queue<ProductPlacementConfig> productPlacementConfigList,
                                    int currentPosition,
                                    boolean prepared,
                                    boolean nextEpisodeShown);
}
