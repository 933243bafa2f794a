/*
 * Defines the calls a video controller must accept, on top of the internet callbacks it inherits:
 * lifecycle events, buffering, quality, resolution, speed, volume and midroll notices, plus
 * operations to prepare, release, restart or end watching.
 */
package pl.welravex.nuviplayer.video.controller;

import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.video.internet.InternetInterface;
import pl.welravex.requestlib.type.InternetSpeed;

public interface ControllerInterface extends InternetInterface {

    void init();

    void onResume();

    void onPause();

    void onStart(boolean isVideo);

    void onStop();

    void onDestroy();

    void onBuffering();

    void onBufferingEnded();

    void onQualityChanged(String qualityName, String videoUrl);

    void onResolutionChanged(String resolution);

    void onInternetConnectionSpeed(InternetSpeed internetSpeed);

    void onVolumeChanged(int newVol);

    void onMidrollBreak(ConcurrentArrayList<Long> offsets);

    void prepareAndStart();

    void release(boolean wantToReuse);

    void restart();

    void finishWatching(FinishReason reason);

    /**
     * The only reason listed is ILLEGAL_USAGE, passed to finishWatching.
     */
    enum FinishReason {
        ILLEGAL_USAGE
    }

}
