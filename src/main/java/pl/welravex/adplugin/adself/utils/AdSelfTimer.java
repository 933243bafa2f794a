/*
 * Wraps an Android CountDownTimer with one-second ticks that can be paused and resumed, reporting
 * ticks and the finish to a listener. Pausing cancels the timer, and resuming builds a new one
 * from the last remaining time recorded in onTick. A separate flag can save whether the timer was
 * running, for callers to read back later.
 */
package pl.welravex.adplugin.adself.utils;

import android.os.CountDownTimer;

public class AdSelfTimer {

    public static final String TAG = "CustomTimer";
    private final static int COUNT_DOWN_INTERVAL = 1000;
    private static final int SEC_TO_MILLISECOND = 1000;

    private CountDownTimer countDownTimer;
    private boolean timerWorking;
    private AdSelfTimerListener adSelfTimerListener;
    /**
     * Remaining milliseconds at the last reported tick; it starts at 0 and is the duration resume
     * counts down from.
     */
    private long timeToTimer;
    private boolean adSelfTimerOldState;

    public AdSelfTimer(long time, AdSelfTimerListener adSelfTimerListener) {
        createTimer(time);
        this.adSelfTimerListener = adSelfTimerListener;
    }

    private void createTimer(long time) {
        countDownTimer = new CountDownTimer(time, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reports only when the whole-second value changes, e.g. 4980 then 3990 ms give 4
                // then 3, so ticks within the same second are not repeated.
                if (millisUntilFinished / SEC_TO_MILLISECOND != timeToTimer / SEC_TO_MILLISECOND) {
                    timeToTimer = millisUntilFinished;
                    adSelfTimerListener.onAdSelfTimerTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                timerWorking = false;
                // A final tick of zero is always sent before the finish callback.
                adSelfTimerListener.onAdSelfTimerTick(0);
                adSelfTimerListener.onAdSelfTimerFinish();
            }
        };
    }

    public void start() {
        timerWorking = true;
        countDownTimer.start();
    }

    public void pause() {
        timerWorking = false;
        countDownTimer.cancel();
    }

    public void resume() {
        timerWorking = true;
        // A cancelled timer is replaced by a new one counting from timeToTimer.
        createTimer(timeToTimer);
        start();
    }

    public boolean isTimerWorking() {
        return timerWorking;
    }


    public boolean getAdSelfTimerOldState() {
        return adSelfTimerOldState;
    }



    public void saveAdSelfTimerOldState() {
        adSelfTimerOldState = timerWorking;
    }

    public interface AdSelfTimerListener {
        void onAdSelfTimerTick(long millisUntilFinished);
        void onAdSelfTimerFinish();
    }

}
