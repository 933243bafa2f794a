/*
 * Places break markers on the seek bar from a list of positions against the total duration, and
 * shows or hides the bar.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import java.util.List;

public interface SeekBarOutListener {
    void setSeekbarBreaksPosition(List<Long> list, long duration);
    void setSeekbarVisibility(boolean visible);
}
