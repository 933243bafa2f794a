/*
 * Shows or hides the timer button for a playback position, and advances its animation frame once
 * per check while it is visible.
 */
package pl.welravex.adplugin.adself;

import pl.welravex.adoceanvastlib.model.adself.Timer;

public class TimerButtonManager {
    private Timer timer;
    private int counter;
    private TimerOnChangeListener timerOnChangeListener;
    private AdSelfTimerButton timerButton;

    TimerButtonManager(Timer timer, TimerOnChangeListener timerOnChangeListener) {
        this.timer = timer;
        this.timerOnChangeListener = timerOnChangeListener;
    }

    public void checkTimer(long newPosition, int duration) {
        // Uses the same end-relative time as LayersManager: duration 10000 and position 7000 give
        // 3000, and the timer is visible when showTime < 3000 < showTime + animationDuration.
        int relativeTime = duration - (int) newPosition;
        if (timer.getShowTime() < relativeTime &&
                timer.getShowTime() + timer.getAnimationDuration() > relativeTime) {
            timerOnChangeListener.onTimerChangeVisible(true);
            // addTimerButton must have been called before the timer first becomes visible. The
            // counter is never reset, so frames keep advancing across separate visible spans.
            timerButton.changeBackgroundFrameByTick(counter);
            counter++;
        } else {
            timerOnChangeListener.onTimerChangeVisible(false);
        }
    }

    public void addTimerButton(AdSelfTimerButton timerButton) {
        this.timerButton = timerButton;
    }

    interface TimerOnChangeListener {
        void onTimerChangeVisible(boolean visible);
    }
}
