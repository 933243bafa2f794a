/*
 * Gives the player its UI pieces: the video and ad callback listeners, their view component
 * holders, and the view used as the Chromecast button.
 */
package pl.welravex.nuviplayer.listener.out.ui;

import android.view.View;

import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

public interface UIListener {
    VideoOutListener getVideoListener();
    AdOutListener getAdListener();
    VideoViewComponents getVideoViewComponents();
    AdViewComponents getAdViewComponents();
    View getChromecastButtonView();
}
