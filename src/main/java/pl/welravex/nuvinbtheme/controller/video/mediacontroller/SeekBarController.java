package pl.welravex.nuvinbtheme.controller.video.mediacontroller;

import java.util.List;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.video.SeekBarOutListener;

/**
 * No null checks, so a custom media controller must already exist in viewComponents.
 */
public class SeekBarController implements SeekBarOutListener {

    private final ViewComponents viewComponents;

    public SeekBarController(ViewComponents viewComponents) {
        this.viewComponents = viewComponents;
    }

    /**
     * Sets seekbar visibility state
     *
     * @param visible true to set it visible, false to hide it
     */
    @Override
    public void setSeekbarVisibility(boolean visible) {
        viewComponents.getCustomMediaController().setSeekbarVisible(visible);
    }

    /**
     * Informs media controller with breaks in video.
     *
     * @param breaks    List of breaks positions.
     * @param videoSize Video duration.
     */
    @Override
    public void setSeekbarBreaksPosition(List<Long> breaks, long videoSize) {
        // Break positions and duration are forwarded unchanged, in the units the player supplies.
        viewComponents.getCustomMediaController().setSeekbarBreaksPosition(breaks, videoSize);
    }
}
