package pl.welravex.nuviplayer.listener.in;

import android.graphics.Point;

/**
 * Receives the new screen dimensions in the Point's x and y.
 */
public interface FullscreenInListener {

    void onScreenDimChanged(Point screenPoint);
}
