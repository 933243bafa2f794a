/*
 * Lists the fixed cast analytics parameters, each with a key, a default value and an order number
 * that equals its declaration position (0 to 10). Entries from CAST_DEVICE_VERSION onward default
 * to "unknown".
 */
package pl.welravex.chromecast.model

enum class CastParam(var order: Int, var paramKey: String, var paramValue: String) {
    CAST_DEVICE_TYPE(0, "cast_device_type", "tv"),
    CAST_PLATFORM(1, "cast_platform", "ott_apps"),
    CAST_TERMINAL(2, "cast_terminal", "player_googlecast_app"),
    CAST_OS_BROWSER(3, "cast_os_browser", "googlecast"),
    CAST_DEVICE_VERSION(4, "cast_device_version", "unknown"),
    ASSET_ID(5, "asset_id", "unknown"),
    TITLE(6, "title", "unknown"),
    EPISODE(7, "episode", "unknown"),
    SEASON(8, "season", "unknown"),
    CYCLE_ID(9, "cycle_id", "unknown"),
    STREAM_ID(10, "stream_id", "unknown");
}
