/*
 * Lets the ad flow reach a progress bar and toggle a blocking progress bar's visibility.
 */
package pl.welravex.nuviplayer.listener.out.ui.ad;

import android.widget.ProgressBar;

public interface AdOutListener {
    ProgressBar getProgressBar();
    void setBlockProgressBarVisibility(boolean visible);
}
