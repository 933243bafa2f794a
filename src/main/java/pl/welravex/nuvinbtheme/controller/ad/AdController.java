/*
 * Gives the player's ad layer the theme's progress bar and passes on its requests to show or hide
 * the blocking progress bar, in both cases by calling the NuviView supplied at construction.
 */
package pl.welravex.nuvinbtheme.controller.ad;

import android.widget.ProgressBar;

import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;

public class AdController implements AdOutListener {
    private final NuviView nuviView;

    public AdController(NuviView nuviView) {
        this.nuviView = nuviView;
    }


    @Override
    public ProgressBar getProgressBar() {
        return nuviView.getProgressBar();
    }

    @Override
    public void setBlockProgressBarVisibility(boolean visible) {
        nuviView.setBlockProgressBarVisibility(visible);
    }
}
