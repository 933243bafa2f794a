// Stand-in for pl.redcdn.player.utils.PlayerEventLogger, where the media player library (a
// renderer, not served) sends its playback events for server-side logging.
package pl.redcdn.player.utils;

import java.util.HashMap;

public interface PlayerEventLogger {

    void logEvent(String event, HashMap<String, String> params);
}
