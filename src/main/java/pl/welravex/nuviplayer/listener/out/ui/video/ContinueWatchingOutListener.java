/*
 * Narrow error callback for the continue-watching flow, with the same signature as the first
 * handleError in ErrorOutListener.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

public interface ContinueWatchingOutListener {
    void handleError(int errorType, String... errorMessage);
}
