/*
 * Defines the contract a player plugin implements: it inherits the video and ad callbacks,
 * receives the NuviPlayer through initialize, and is told about playback, seeking, track changes,
 * casting, volume and activity lifecycle events. Each plugin reports a priority so that a list of
 * plugins can be ordered with the shared comparator.
 */
package pl.welravex.nuviplayer.plugin;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Comparator;
import java.util.List;

import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.plugin.listener.AdsPluginControllerListener;
import pl.welravex.nuviplayer.plugin.listener.VideoPluginControllerListener;
import pl.welravex.nuviplayer.types.CastState;

public interface NuviPlugin extends VideoPluginControllerListener, AdsPluginControllerListener {

    /**
     * Subtracts the first plugin's priority from the second's, so sorting with it puts higher
     * priorities first: comparing NORMAL (5) with HIGH (10) gives 10 - 5 = 5, which places HIGH
     * ahead.
     */
    Comparator<NuviPlugin> ASCENDING_COMPARATOR = new Comparator<NuviPlugin>() {
        @Override
        public int compare(NuviPlugin nuviPlugin1, NuviPlugin nuviPlugin2) {
            return nuviPlugin2.getPriority() - nuviPlugin1.getPriority();
        }
    };
    void initialize(NuviPlayer controller);
    void setCustomParameters(List<String> customValues);
    void startNextVideo();
    void startPreviousVideo();
    void startVideo(String videoID);
    void startRecommendation(String videoID);
    void updateCurrentPosition(long position);
    void onStartActivity();
    void onResumeActivity();
    void onSaveInstanceState(Bundle outState);
    void onPauseActivity();
    void onStopActivity();
    void onPlayerStarted();
    void onPlayerPaused();
    void onPlayerResumed();
    void onSeekingStarted(long positionMs);
    void onSeekingCompleted(long positionMs);
    void onSeekingReverted();
    void onLectorChanged(String id, String name);
    void onSubtitlesChanged(String id, String name);
    void onQualityChanged(String id, String resolution);
    void onCastStateChanged(CastState state, boolean disconnectedByException);
    void onBeforeCasting();
    void onCastStarted(List<String> params);
    void onCastEnded(List<String> params);
    void onAdEventOccured(List<String> events);
    void onVolumeChanged(int volume);
    void onBackPressed();
    void dispose();
    void onDestroy();
    void onResolutionChanged(String resolution);
    /**
     * Read by ASCENDING_COMPARATOR; the Priority constants give the usual values.
     */
    int getPriority();

    /**
     * Source-only annotation, dropped at compile time, whose int constants give the standard
     * priority levels from HIGH 10 down to LOW 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Priority {

        int HIGH = 10;
        int UPPER_NORMAL = 7;
        int NORMAL = 5;
        int LOW = 0;
    }
}
