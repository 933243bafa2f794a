package pl.welravex.nuviplayer.listener.out.ui.video;

import java.util.Queue;

import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;

public interface ProductPlacementOutListener {
    void setProductPlacementImagesConfig(ProductPlacementImagesConfig productPlacementImagesConfig);
    /**
     * Configs come as a Queue. position is a boolean flag, while currentPosition is the int
     * position.
     */
    void checkIfRunProductPlacement(NuviModel sprite,
                                    Queue<ProductPlacementConfig> productPlacementConfigList,
                                    int currentPosition,
                                    boolean isFirstTime,
                                    boolean position);
}
