/*
 * Callback reporting a switch of layout through a single fullscreen flag.
 */
package pl.welravex.nuviplayer.listener.out.ui;

public interface ScreenSizeChangeListener {
    void onScreenSizeChange(boolean isFullscreen);
}
