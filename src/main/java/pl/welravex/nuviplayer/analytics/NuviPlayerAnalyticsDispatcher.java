package pl.welravex.nuviplayer.analytics;

/**
 * The player's own breadcrumbs for the return from an ad break and for restarts.
 */
public class NuviPlayerAnalyticsDispatcher {

    private static final String CATEGORY = "Video Playback";

    public void onBackToVideo(boolean isPostroll, boolean isVrEnabled, boolean isPlaying) {
        Analytics.get().registerBreadcrumb("Ads",
                (isPostroll ? "Back from post-roll" : "Back to video") + ", vr = " + isVrEnabled + ", playing = " + isPlaying,
                0, 1);
    }

    public void restartVideo(boolean restart, Long seekPosition) {
        Analytics.get().registerBreadcrumb(CATEGORY,
                (restart ? "Player rebuilt" : "Video restarted") + (seekPosition != null ? " at " + seekPosition + " ms" : ""),
                0, 1);
    }
}
