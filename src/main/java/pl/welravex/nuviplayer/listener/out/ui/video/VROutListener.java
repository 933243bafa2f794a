/*
 * Installs the VR button with its inbound listener and reports whether VR mode is active.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import pl.welravex.nuviplayer.listener.in.Video360InListener;

public interface VROutListener {
    void setVrButton(Video360InListener video360InListener);
    boolean isVrMode();
}
