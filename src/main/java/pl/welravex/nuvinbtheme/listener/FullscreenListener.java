package pl.welravex.nuvinbtheme.listener;

import pl.welravex.nuviplayer.types.ScreenSize;

public interface FullscreenListener {
    void onFullScreen();

    void onCloseFullscreen();

    ScreenSize getFullscreenStatus();

    /**
     * True when the player view has a part-screen size to go back to.
     */
    boolean hasAltSizes();
}
