/*
 * Routes player events, identified by the int constants below, to each non-null plugin in a list,
 * then writes one debug log line per event. notifyAllPlugins walks the list and calls notifyPlugin
 * for each entry. notifyPlugin first pushes the current position when one is given, then switches
 * on the event code to call the matching plugin callback, converting the string varargs to ints,
 * longs, booleans or lists as each callback needs. Some events first hand the raw params to the
 * plugin through setCustomParameters, prefixed with a tag string. A static initializer fills a
 * shared map from event code to constant name by reflection, and printLog uses it to label each
 * event.
 */
package pl.welravex.nuviplayer.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.CastState;
import pl.welravex.nuviplayer.types.PlaylistState;

import timber.log.Timber;

/**
 * Class which is responsible for notifying all plugins
 *
 */
public class NuviPluginUtils {

    /* VIDEO */
    public static final int PLUGIN_INIT = 0;
    public static final int VIDEO_READY = 1; /* no params */
    public static final int VIDEO_START = 2; /* no params */
    public static final int VIDEO_PAUSE = 3; /* no params */
    public static final int VIDEO_ON_BACK_PRESSED = 4; /* no params */
    public static final int ACTIVITY_ON_PAUSE = 5; /* no params */
    public static final int VIDEO_ENDED = 6; /* no params */
    public static final int VIDEO_QUALITY_CHANGE = 7; /* String params - old resolution, resolution */
    public static final int VIDEO_BUFFERING = 8; /*  no params */
    public static final int VIDEO_PREPARED = 9; /* no params */
    public static final int VIDEO_VOLUME_CHANGE = 15; /* String params - new volume level */
    public static final int BREAK_PREROLL = 10; /* no params */
    public static final int BREAK_MIDROLL = 11; /* no params */
    public static final int BREAK_POSTROLL = 12;  /* no params */
    public static final int INTERNET_ACTIVE = 13; /* no params */
    public static final int INTERNET_ERROR = 14; /* no params */
    public static final int VIDEO_RESOLUTION_CHANGE = 241; /* String params - new resolution */
    public static final int ACTIVITY_ON_DESTROY = 242; /* no params */
    public static final int UPDATE_POSITION = 243; /* no params */
    public static final int VIDEO_BUFFERING_ENDED = 244; /* no params */

    /* ADVERT */
    public static final int AD_TIME_UPDATE = 245; /* String params - current time */
    public static final int AD_COMPLETE = 246; /* no params */
    /**
     * AD_PREROLL_STARTED, AD_MIDROLL_STARTED and AD_POSTROLL_STARTED carry optional params that
     * reach the plugin through setCustomParameters, tagged with PARAM_AD_ID, before the start
     * callback. AD_MIDROLL_POWER_SPOT_STARTED takes the same path as the midroll.
     */
    public static final int AD_PREROLL_STARTED = 247;
    public static final int AD_MIDROLL_STARTED = 248;
    public static final int AD_POSTROLL_STARTED = 249;
    public static final int AD_ACTIVATED = 250; /* no params */
    public static final int AD_DEACTIVATED = 251; /* no params */
    public static final int AD_PREROLL_BLOCK_STARTED = 252; /* no params */
    public static final int AD_MIDROLL_BLOCK_STARTED = 253; /* no params */
    public static final int AD_POSTROLL_BLOCK_STARTED = 254; /* no params */
    public static final int AD_COMPLETE_BLOCK = 255; /* no params */
    public static final int AD_ERROR = 4081; /* no params */
    public static final int AD_BACK_TO_VIDEO = 4082; /* String params */
    public static final int AD_SEND_IMPRESSION = 4087; /* String params */
    public static final int AD_RETRIEVE_VAST = 4088; /* String params */
    public static final int AD_MODEL_SET = 4089; /* String params */
    /**
     * Any params sent with AD_TIMEOUT reach the plugin as custom parameters tagged with
     * PARAM_AD_TIMEOUT before adTimeout is called.
     */
    public static final int AD_TIMEOUT = 65530;
    public static final int AD_SEND_ERROR = 65532; /* String params */
    public static final int AD_IMA_START = 65533; /* String params */
    public static final int AD_MIDROLL_POWER_SPOT_STARTED = 1048564;
    public static final int AD_MIDROLL_POWER_SPOT_BLOCK_STARTED = 1048565; /* no params */
    public static final int AD_INTERACTIVE_STATUS = 16776977; /* String params - two values */
    public static final int AD_EVENT_OCCURED = 16776982;


    /* ACTIONS */
    public static final int ACTIVITY_ON_RESUME = 4083; /* no params */
    public static final int VIDEO_SEEKING_STARED = 4084;
    public static final int VIDEO_SEEKING_COMPLETED = 4085;
    public static final int VIDEO_CHANGED = 4086;
    public static final int VIDEO_PLAYLIST_NEXT = 4091; /* no params */
    public static final int VIDEO_PLAYLIST_PREVIOUS = 4092; /* no params */
    public static final int VIDEO_PLAYLIST_BY_ID = 4093; /* String params */
    public static final int VIDEO_PLAYLIST_RECOMMENDATION = 4094; /* String params */
    public static final int VIDEO_PLAYLIST_DOWNLOADED = 4095; /* no params */
    /**
     * Plugins receive this event only when exactly two params arrive: the first is converted with
     * NuviUtils.castToInt and the second is passed as the message. With any other count no plugin
     * is called, but the event is still logged.
     */
    public static final int VIDEO_ERROR = 65521; /* int errorType, String errorMessage */
    /**
     * The dispatcher parses the last param with Integer.parseInt and passes that int to
     * onStateChange.
     */
    public static final int STATE_CHANGED = 65524; /* NuviPlayerState */
    /**
     * The last param is parsed with Integer.parseInt and passed to onContinueWatchingDialogClick.
     */
    public static final int CONTINUE_WATCHING_CLICKED = 65528;

    public static final int ACTIVITY_ON_STOP = 65529; /* no params */
    public static final int ACTIVITY_ON_START = 1048566; /* no params */

    public static final int AD_PAUSE = 1048567;
    public static final int AD_RESUME = 1048568;
    public static final int AD_ADSELF_START = 1048569;
    public static final int AD_ADSELF_END = 16776976;

    public static final int AD_NEW_RELIC_DATA = 65522; /* String params - ad details */
    public static final int BANDWIDTH_CHUNK = 65523; /* String params - Bandwidth info */
    public static final int PLAYER_SIZE_CHANGED = 65526; /* params: player size */
    public static final int VIDEO_SIZE_CHANGED = 65525; /* params: video size */
    public static final int CAST_STATE = 65527; /* params: cast state, boolean flag */
    public static final int BEFORE_CASTING = 65531; /* no params */
    public static final int VIDEO_LECTOR_CHANGE = 65534; /* String params - two values */
    public static final int VIDEO_SUBTITLE_CHANGE = 65535; /* String params - two values */
    public static final int CAST_STARTED = 1048561;
    public static final int CAST_ENDED = 1048562;
    public static final int VIDEO_SEEKING_REVERTED = 1048563; /* no params */
    /**
     * Handled only with exactly one param, which is converted with NuviUtils.castToInt and mapped
     * by PlaylistState.getState. The fall-through in notifyPlugin decides what two params do.
     */
    public static final int VIDEO_PLAYLIST_STATE_CHANGE = 16776978; /* params: playlist state */
    public static final int PLACEHOLDER_CLICKED = 16776979; /* no params */
    /**
     * Parsed with Boolean.parseBoolean, so only a case-insensitive "true" gives true; any other
     * text, including a misspelling, gives false.
     */
    public static final int UP_18_DIALOG_CLICKED = 16776980; /* boolean param */
    public static final int VIDEO_RESUME = 16776981; /* no params */

    public static final String PARAM_PLAYER_NAME = "player_name";
    public static final String PARAM_PLAYER_VERSION = "player_version";
    public static final String PARAM_CORE_VERSION = "core_version";
    public static final String PARAM_CLEAR = "clear_flags";

    /* VIDEO */
    private static final String PARAM_VIDEO_INITIALIZE = "video_initialize";
    /**
     * PARAM_VIDEO_INITIALIZE and PARAM_VIDEO_STARTED are private and serve only as the leading tag
     * that setCustomParameters puts in front of the params. The first element of the list a plugin
     * receives then names the kind of event that produced it.
     */
    private static final String PARAM_VIDEO_STARTED = "video_started";
    public static final String PARAM_VIDEO_PREPARED = "video_prepared";
    public static final String PARAM_VIDEO_TIMESHIFT = "video_timeshift";
    public static final String PARAM_VIDEO_TIMESHIFT_CURRENT_POSITION = "videoTimeshiftCurrentPosition";
    public static final String PARAM_VIDEO_TIMESHIFT_HEAD_POSITION = "videoTimeshiftHeadPosition";
    public static final String PARAM_VIDEO_TIMESHIFT_START_TIME = "videoTimeshiftStartTime";
    public static final String PARAM_VIDEO_TIMESHIFT_RANGE = "videoTimeshiftRange";
    public static final String PARAM_VIDEO_STARTOVER = "video_startover";
    public static final String PARAM_VIDEO_INTRO = "video_intro";
    public static final String PARAM_VIDEO_LIVE = "video_live";
    public static final String PARAM_VIDEO_PLAYLIST = "video_playlist";
    public static final String PARAM_VIDEO_DURATION = "duration";
    public static final String PARAM_VIDEO_ASSET_ID = "asset_id";
    public static final String PARAM_VIDEO_CONTENT_SRC = "content_src";
    public static final String PARAM_VIDEO_CONTENT_TITLE = "content_title";
    public static final String PARAM_VIDEO_CONTENT_TYPE = "content_type";
    public static final String PARAM_VIDEO_CONTENT_ID = "content_id";
    public static final String PARAM_VIDEO_CONTENT_LANGUAGE = "content_language";
    public static final String PARAM_VIDEO_CONTENT_FPS = "content_fps";
    public static final String PARAM_VIDEO_CONTENT_PLAYHEAD = "content_playhead";
    public static final String PARAM_VIDEO_CONTENT_BITRATE = "content_bitrate";
    public static final String PARAM_VIDEO_CONTETN_PLAYRATE = "content_playrate";
    public static final String PARAM_VIDEO_IS_AUTOPLAYED = "content_is_autoplayed";
    public static final String PARAM_VIDEO_IS_FULL_SCREEN = "content_is_full_screen";
    public static final String PARAM_RESOLUTION = "resolution";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_VIDEO_360 = "video_360";

    /* AD */
    public static final String PARAM_AD_CURRENT_TIME = "ad_current_time";

    public static final String PARAM_AD_ID = "ad_id";
    public static final String PARAM_AD_CREATION_ID = "creation_id";
    public static final String PARAM_AD_TITLE = "ad_title";
    public static final String PARAM_AD_DESCRIPTION = "ad_description";
    public static final String PARAM_AD_SYSTEM = "ad_system";
    public static final String PARAM_AD_DURATION = "ad_duration";
    public static final String PARAM_AD_TYPE = "ad_type";
    public static final String PARAM_AD_CONTENT_TYPE = "ad_content_type";
    public static final String PARAM_AD_DEAL_ID = "ad_deal_id";
    public static final String PARAM_AD_ADVERTISER_NAME = "ad_advertiser_name";
    public static final String PARAM_AD_PJ = "pj";
    public static final String PARAM_AD_WIDTH = "ad_width";
    public static final String PARAM_AD_HEIGHT = "ad_height";
    public static final String PARAM_AD_POSITION = "ad_position";
    public static final String PARAM_AD_STATE = "ad_state";
    public static final String PARAM_AD_HAS_PREROLL = "has_preroll";
    public static final String PARAM_AD_PREROLLS_COUNT = "prerolls_count";
    public static final String PARAM_AD_MIDROLLS_COUNT = "midrolls_count";
    public static final String PARAM_AD_HAS_POSTROLL = "has_postroll";
    public static final String PARAM_AD_POSTROLLS_COUNT = "postrolls_count";
    public static final String PARAM_ADS_TO_DISPLAY_COUNT = "adverts_to_display_count";
    public static final String PARAM_AD_LOAD_TIME = "load_time";
    public static final String PARAM_AD_BITRATE = "ad_bitrate";
    public static final String PARAM_AD_TIMEOUT = "ad_timeout";
    public static final String PARAM_AD_TIMEOUT_REASON = "timeout_reason";
    public static final String PARAM_AD_TIMEOUT_SDK = "timeout";
    public static final String PARAM_AD_TIMEOUT_SOURCE = "source";
    public static final String PARAM_AD_ACTION = "action";

    public static final String PARAM_AD_RESULT = "result";

    public static final String PARAM_SEPARATOR = "=";

    /**
     * Maps each int event constant's value to its field name. Only the static block below fills
     * it, once, and printLog reads it.
     */
    private static Map<Integer, String> eventMap;

    static {
        // The map must exist before getStaticFieldNames runs, because that method writes into it.
        // Reading the constants by reflection works here because they are compile-time constants,
        // already set when the static block runs.
        eventMap = new HashMap<>();
        getStaticFieldNames();
    }

    /**
     * Entry point for every event: plugins are notified in list order, then one log line is
     * written. A null list skips notification, but the event is still logged. Callbacks run
     * synchronously on the caller's thread, so an exception from one plugin or from param parsing
     * stops delivery to the rest of the list and skips the log.
     */
    public static void notifyAllPlugins(NuviPlayer player, List<NuviPlugin> plugins, int event, Long currentPosition, String... params) {
        if (plugins != null) {
            for (int i = 0; i < plugins.size(); i++) {
                notifyPlugin(player, plugins.get(i), event, currentPosition, params);
            }
        }

        printLog(player, event, currentPosition, params);
    }

    /**
     * Delivers one event to one plugin; null plugins are ignored. Multi-value events read their
     * params from the end of the array, so extra leading values are ignored. An event that expects
     * a param but receives none reads index -1 and throws ArrayIndexOutOfBoundsException. Events
     * guarded by a length check do nothing when the count is wrong.
     */
    private static void notifyPlugin(NuviPlayer player, NuviPlugin currentPlugin, int event, Long currentPosition, String... params) {
        if (currentPlugin == null)
            return;

        // Whenever a position is supplied, the plugin first gets the params tagged with
        // PARAM_VIDEO_INITIALIZE, or null when there are none. Then it gets the position, before
        // the event-specific call. Cases below that call setCustomParameters call it again with
        // their own tag.
        if (currentPosition != null) {
            setCustomParameters(currentPlugin, params, PARAM_VIDEO_INITIALIZE);
            currentPlugin.updateCurrentPosition(currentPosition);
        }

        switch (event) {
            case PLUGIN_INIT:
                // Custom parameters are delivered before initialize(player), the same order used
                // for start, prepare and video change.
                setCustomParameters(currentPlugin, params, PARAM_VIDEO_INITIALIZE);
                currentPlugin.initialize(player);
                break;
            case VIDEO_READY:
                currentPlugin.onSurfaceReady();
                break;
            case VIDEO_START:
                setCustomParameters(currentPlugin, params, PARAM_VIDEO_STARTED);
                currentPlugin.onPlayerStarted();
                break;
            case VIDEO_PAUSE:
                currentPlugin.onPlayerPaused();
                break;
            case VIDEO_PREPARED:
                setCustomParameters(currentPlugin, params, PARAM_VIDEO_PREPARED);
                currentPlugin.onVideoPrepared();
                break;
            case VIDEO_ON_BACK_PRESSED:
                currentPlugin.onBackPressed();
                break;
            case ACTIVITY_ON_PAUSE:
                currentPlugin.onPauseActivity();
                break;
            case ACTIVITY_ON_RESUME:
                currentPlugin.onResumeActivity();
                break;
            case ACTIVITY_ON_DESTROY:
                currentPlugin.onDestroy();
                break;
            case VIDEO_RESOLUTION_CHANGE:
                // Only the last param is used as the new resolution: with params {"720p"} the
                // plugin receives "720p".
                currentPlugin.onResolutionChanged(params[params.length - 1]);
                break;
            // This event has no callback of its own. Its whole effect is the position update
            // above, done only when currentPosition is non-null, plus the log line.
            case UPDATE_POSITION:
                break;
            case VIDEO_BUFFERING_ENDED:
                currentPlugin.onBufferingEnded();
                break;
            case VIDEO_ENDED:
                currentPlugin.onVideoEnded();
                break;
            case VIDEO_QUALITY_CHANGE:
                // Old and new values are the last two params: with {"720p", "1080p"} the old value
                // is "720p" and the new one is "1080p". With fewer than two params the index goes
                // negative and throws.
                currentPlugin.onQualityChanged(params[params.length - 2], params[params.length - 1]);
                break;
            case VIDEO_BUFFERING:
                currentPlugin.onBuffering();
                break;
            case BREAK_PREROLL:
                currentPlugin.runPrerollBreak();
                break;
            case BREAK_MIDROLL:
                // BREAK_MIDROLL always passes null to runMidrollBreak; any params sent with it are
                // ignored.
                currentPlugin.runMidrollBreak(null);
                break;
            case BREAK_POSTROLL:
                currentPlugin.runPostrollBreak();
                break;
            case INTERNET_ACTIVE:
                currentPlugin.onInternetConnectionActive();
                break;
            case INTERNET_ERROR:
                currentPlugin.onInternetConnectionError();
                break;
            case VIDEO_VOLUME_CHANGE:
                // The last param must be a decimal integer. Otherwise Integer.parseInt throws
                // NumberFormatException, which nothing here catches.
                currentPlugin.onVolumeChanged(Integer.parseInt(params[params.length - 1]));
                break;
            case AD_PREROLL_BLOCK_STARTED:
                currentPlugin.adPrerollBlockStarted();
                break;
            case AD_MIDROLL_BLOCK_STARTED:
            case AD_MIDROLL_POWER_SPOT_BLOCK_STARTED:
                currentPlugin.adMidrollBlockStarted();
                break;
            case AD_POSTROLL_BLOCK_STARTED:
                currentPlugin.adPostrollBlockStarted();
                break;
            case AD_COMPLETE_BLOCK:
                currentPlugin.adCompletedBlock();
                break;
            case AD_COMPLETE:
                currentPlugin.adCompleted();
                break;
            case AD_PREROLL_STARTED:
                setCustomParameters(currentPlugin, params, PARAM_AD_ID);
                currentPlugin.adPrerollStarted();
                break;
            case AD_MIDROLL_STARTED:
            case AD_MIDROLL_POWER_SPOT_STARTED:
                setCustomParameters(currentPlugin, params, PARAM_AD_ID);
                currentPlugin.adMidrollStarted();
                break;
            case AD_POSTROLL_STARTED:
                setCustomParameters(currentPlugin, params, PARAM_AD_ID);
                currentPlugin.adPostrollStarted();
                break;
            case AD_ERROR:
                currentPlugin.adError();
                break;
            case AD_BACK_TO_VIDEO:
                currentPlugin.adBackToVideo(params[params.length - 1]);
                break;
            case AD_ACTIVATED:
                currentPlugin.adActivated();
                break;
            case AD_DEACTIVATED:
                currentPlugin.adDeactivated();
                break;
            case AD_TIME_UPDATE:
                // Parsed as a long, so values beyond the int range are accepted; non-numeric text
                // throws NumberFormatException.
                currentPlugin.adTimeUpdate(Long.parseLong(params[params.length - 1]));
                break;
            case ACTIVITY_ON_STOP:
                currentPlugin.onStopActivity();
                break;
            case ACTIVITY_ON_START:
                currentPlugin.onStartActivity();
                break;
            case AD_PAUSE:
                currentPlugin.adPause();
                break;
            case AD_RESUME:
                currentPlugin.adResume();
                break;
            case AD_ADSELF_START:
                currentPlugin.startAdSelf();
                break;
            case AD_ADSELF_END:
                currentPlugin.endAdSelf();
                break;
            case AD_RETRIEVE_VAST:
                currentPlugin.adRetrieveVast(params[params.length - 1]);
                break;
            case AD_SEND_IMPRESSION:
                currentPlugin.adSendImpression(params[params.length - 1]);
                break;
            case AD_TIMEOUT:
                setCustomParameters(currentPlugin, params, PARAM_AD_TIMEOUT);
                currentPlugin.adTimeout();
                break;
            case AD_MODEL_SET:
                currentPlugin.adModelSet(params[params.length - 1]);
                break;
            case AD_SEND_ERROR:
                currentPlugin.adSendError(params[params.length - 1]);
                break;
            case AD_NEW_RELIC_DATA:
                currentPlugin.sendNewRelicAdData(params[params.length - 1]);
                break;
            // With one param, the playlist state is delivered and control falls into the next
            // case, whose two-param check fails, so nothing more happens. With two params, the
            // playlist check fails and the fall-through delivers both to
            // adInteractiveStatusChanged: {"3", "x"} yields adInteractiveStatusChanged("3", "x").
            case VIDEO_PLAYLIST_STATE_CHANGE:
                if (params.length == 1) {
                    currentPlugin.onPlaylistStateChange(PlaylistState.getState(NuviUtils.castToInt(params[params.length - 1])));
                }
                // falls through
            case AD_INTERACTIVE_STATUS:
                if (params.length == 2) {
                    currentPlugin.adInteractiveStatusChanged(params[params.length - 2], params[params.length - 1]);
                }
                break;
            case VIDEO_PLAYLIST_BY_ID:
                currentPlugin.startVideo(params[params.length - 1]);
                break;
            case VIDEO_PLAYLIST_NEXT:
                currentPlugin.startNextVideo();
                break;
            case VIDEO_PLAYLIST_PREVIOUS:
                currentPlugin.startPreviousVideo();
                break;
            case VIDEO_PLAYLIST_RECOMMENDATION:
                currentPlugin.startRecommendation(params[params.length - 1]);
                break;
            case VIDEO_PLAYLIST_DOWNLOADED:
                currentPlugin.playlistDownloaded();
                break;
            case AD_IMA_START:
                currentPlugin.startAdIMA(params[params.length - 1]);
                break;
            case VIDEO_ERROR:
                if (params.length == 2) {
                    currentPlugin.videoError(NuviUtils.castToInt(params[params.length - 2]), params[params.length - 1]);
                }
                break;
            case BANDWIDTH_CHUNK:
                currentPlugin.onBandwidthChunkSample(params[params.length - 1]);
                break;
            case STATE_CHANGED:
                currentPlugin.onStateChange(Integer.parseInt(params[params.length - 1]));
                break;
            case VIDEO_RESUME:
                currentPlugin.onPlayerResumed();
                break;
            case BEFORE_CASTING:
                currentPlugin.onBeforeCasting();
                break;
            case PLACEHOLDER_CLICKED:
                currentPlugin.onPlaceholderClicked();
                break;
            case CONTINUE_WATCHING_CLICKED:
                currentPlugin.onContinueWatchingDialogClick(Integer.parseInt(params[params.length - 1]));
                break;
            case UP_18_DIALOG_CLICKED:
                currentPlugin.onUp18DialogClicked(Boolean.parseBoolean(params[params.length - 1]));
                break;
            case PLAYER_SIZE_CHANGED:
                // Needs exactly two params, each converted with NuviUtils.castToInt. Any other
                // count is dropped for plugins.
                if (params.length == 2) {
                    currentPlugin.onPlayerSizeChanged(NuviUtils.castToInt(params[params.length - 2]), NuviUtils.castToInt(params[params.length - 1]));
                }
                break;
            case VIDEO_SIZE_CHANGED:
                // Needs exactly three params: the first two are parsed with Integer.parseInt and
                // the last with Float.parseFloat. For example, {"1920", "1080", "1.0"} gives
                // (1920, 1080, 1.0f). Any other count is dropped.
                if (params.length == 3) {
                    currentPlugin.onVideoSizeChanged(Integer.parseInt(params[params.length - 3]), Integer.parseInt(params[params.length - 2]), Float.parseFloat(params[params.length - 1]));
                }
                break;
            case VIDEO_SUBTITLE_CHANGE:
                currentPlugin.onSubtitlesChanged(params[params.length - 2], params[params.length - 1]);
                break;
            case VIDEO_LECTOR_CHANGE:
                currentPlugin.onLectorChanged(params[params.length - 2], params[params.length - 1]);
                break;
            case VIDEO_CHANGED:
                setCustomParameters(currentPlugin, params, PARAM_VIDEO_INITIALIZE);
                currentPlugin.onVideoChanged();
                break;
            case VIDEO_SEEKING_STARED:
                // The seek callbacks need a position, and the event is dropped without one. When a
                // position is present, updateCurrentPosition has already received the same value
                // above.
                if (currentPosition != null)
                    currentPlugin.onSeekingStarted(currentPosition);
                break;
            case VIDEO_SEEKING_REVERTED:
                currentPlugin.onSeekingReverted();
                break;
            case VIDEO_SEEKING_COMPLETED:
                if (currentPosition != null)
                    currentPlugin.onSeekingCompleted(currentPosition);
                break;
            case CAST_STARTED:
                // Cast events pass the params as a new list, empty when none were sent. The list
                // is built separately for each plugin, so one plugin changing its list does not
                // affect the next.
                currentPlugin.onCastStarted(getParamsToList(params));
                break;
            case CAST_ENDED:
                currentPlugin.onCastEnded(getParamsToList(params));
                break;
            case CAST_STATE:
                // Needs exactly two params: the first becomes a CastState through
                // NuviUtils.castToInt and CastState.getState, and the second becomes a boolean
                // through Boolean.parseBoolean.
                if (params.length == 2) {
                    currentPlugin.onCastStateChanged(CastState.getState(NuviUtils.castToInt(params[params.length - 2])), Boolean.parseBoolean(params[params.length - 1]));
                }
                break;
            case AD_EVENT_OCCURED:
                currentPlugin.onAdEventOccured(getParamsToList(params));
                break;
            // Codes with no case here reach no plugin, but notifyAllPlugins still logs them.
            default:
                break;
        }
    }

    /**
     * addAll copies the elements into a new ArrayList, so changes to the returned list do not
     * write through to the varargs array.
     */
    private static List<String> getParamsToList(String[] params) {
        List<String> list = new ArrayList<>();
        if (params.length > 0) {
            list.addAll(Arrays.asList(params));
        }
        return list;
    }

    /**
     * Hands the params to the plugin with paramVideo prepended: params {"a", "b"} with tag
     * "video_started" give ["video_started", "a", "b"]. With no params the plugin receives null
     * instead of a list holding only the tag, so plugin implementations have to accept null.
     */
    private static void setCustomParameters(NuviPlugin currentPlugin, String[] params, String paramVideo) {
        if (params.length > 0) {
            List<String> list = new ArrayList<>();
            list.add(paramVideo);
            list.addAll(Arrays.asList(params));
            currentPlugin.setCustomParameters(list);
        } else {
            currentPlugin.setCustomParameters(null);
        }
    }

    /**
     * This method is responsible for getting field names from static ints
     */
    private static void getStaticFieldNames() {
        // getDeclaredFields returns the String keys and the map field along with the int
        // constants, and its order is unspecified. If two constants ever shared a value, which
        // name the map kept would therefore not be fixed.
        Field[] fields = NuviPluginUtils.class.getDeclaredFields();
        for (final Field property : fields) {
            if (Modifier.isStatic(property.getModifiers())) {
                try {
                    // Integer.TYPE is the primitive int class, so the String PARAM_ keys and the
                    // map field are skipped. getInt(null) works because only static fields get
                    // this far.
                    if (property.getType() == Integer.TYPE) {
                        eventMap.put(property.getInt(null), property.getName());
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped, leaving its code without
                    // a name in the map.
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * This method is responsible for logging events
     *
     * @param event           NuviPlugin event
     * @param currentPosition current playback position
     */
    private static void printLog(NuviPlayer player, int event, Long currentPosition, String[] params) {
        // Only three events get a log category; all others use the empty string. BANDWIDTH_CHUNK
        // has no break but can only reach default, which breaks, so its category stays
        // "VideoChunk".
        String category = "";

        switch (event) {
            case AD_TIME_UPDATE:
                category = "AdTime";
                break;
            case UPDATE_POSITION:
                category = "Time";
                break;
            case BANDWIDTH_CHUNK:
                category = "VideoChunk";
            default:
                break;
        }
        // The event name comes from eventMap, so a code with no matching constant yields null
        // there. Params are joined by NuviUtils.paramsToString, and the pattern is a string
        // resource formatted with the device's default locale.
        NuviUtils.showDebugLog(player, String.format(Locale.getDefault(), NuviApp.getString(R.string.core_nuvi_plugin_event_log),
                eventMap.get(event), NuviUtils.paramsToString(params), currentPosition), category);
    }
}
