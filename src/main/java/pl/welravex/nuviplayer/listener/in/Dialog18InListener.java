package pl.welravex.nuviplayer.listener.in;

/**
 * accepted carries the checkbox state; notAccepted carries nothing.
 */
public interface Dialog18InListener {

    void accepted(boolean isChecked);

    void notAccepted();

}
