package pl.welravex.nuviplayer.video.timer;

/**
 * Receives the name the timer was started under and the time it measured.
 */
public interface TimerListener {

    /**
     * Callback with timer name when the timer has stopped
     *
     * @param name name of the timer
     * @param time time measured by timer
     */
    void onTimerExpired(String name, long time);
}
