package pl.welravex.nuviplayer.listener.in;

/**
 * A single callback for entering sleep mode.
 */
public interface SleepModeInListener {

    void onSleepMode();
}
