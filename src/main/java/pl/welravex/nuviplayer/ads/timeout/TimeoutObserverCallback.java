package pl.welravex.nuviplayer.ads.timeout;

public interface TimeoutObserverCallback {

    void onAdTimeout();

    /**
     * duration: ms the timer ran before it was stopped.
     */
    void onAdTimerStop(Long duration);
}
