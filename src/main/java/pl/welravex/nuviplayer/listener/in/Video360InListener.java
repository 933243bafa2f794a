package pl.welravex.nuviplayer.listener.in;

/**
 * isVideo360Mode tells which display mode to switch to.
 */
public interface Video360InListener {

    void switchDisplayMode(boolean isVideo360Mode);
}
