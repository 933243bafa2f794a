package pl.welravex.nuvinbtheme.controller.video.mediacontroller;

import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.in.Video360InListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VROutListener;

/**
 * Delegates VR state to NuviView and the VR layout setup to ViewComponents.
 */
public class VrController implements VROutListener {

    private final NuviView nuviView;
    private final ViewComponents viewComponents;

    public VrController(NuviView nuviView, ViewComponents viewComponents) {
        this.nuviView = nuviView;
        this.viewComponents = viewComponents;
    }

    /**
     * @return true to show layouts in VR format.
     */
    @Override
    public boolean isVrMode() {
        // The answer comes from NuviView at each call, not a cached value.
        return nuviView.isVrMode();
    }

    /**
     * Sets up VR mode layout with the given listener.
     *
     * @param controller Video360InListener implementation.
     */
    @Override
    public void setVrButton(Video360InListener controller) {
        // ViewComponents builds the VR mode layout using the listener passed in.
        viewComponents.setVrModeLayout(controller);
    }
}
