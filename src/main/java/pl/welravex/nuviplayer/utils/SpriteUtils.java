package pl.welravex.nuviplayer.utils;

/**
 * Fills the query parameters of a sprite endpoint (see UrlUtils.replaceParameter): the endpoint
 * carries the parameters with any value, e.g. "https://host/sprite?start=0&dstw=0&dsth=0".
 */
public class SpriteUtils {

    static final String PARAM_START = "start";
    static final String PARAM_END = "end";
    static final String PARAM_BURST_START = "burst_start";
    static final String PARAM_WIDTH = "dstw";
    static final String PARAM_HEIGHT = "dsth";

    private SpriteUtils() {
    }

    /**
     * A sprite sheet holds framesPerSprite frames of frameDuration ms each. start and end are the
     * bounds, in ms, of the sheet that holds position; e.g. 16 frames of 2000 ms and position
     * 40000 give start 32000, end 64000.
     */
    public static String replaceParamsVodInUrl(String url, long position, long frameDuration, int framesPerSprite,
                                               int width, int height) {
        if (url == null) {
            return null;
        }
        long sheetDuration = Math.max(1, frameDuration * framesPerSprite);
        long start = Math.max(0, position) / sheetDuration * sheetDuration;
        return UrlUtils.replaceParameter(url,
                PARAM_START, String.valueOf(start),
                PARAM_END, String.valueOf(start + sheetDuration),
                PARAM_WIDTH, String.valueOf(width),
                PARAM_HEIGHT, String.valueOf(height));
    }

    /**
     * Live sprites cover startTimestamp to endTimestamp; burstStart is where the requested burst of
     * frames begins.
     */
    public static String replaceParamsLiveInUrl(String url, long startTimestamp, long endTimestamp, long burstStart,
                                                int width, int height) {
        if (url == null) {
            return null;
        }
        return UrlUtils.replaceParameter(url,
                PARAM_START, String.valueOf(startTimestamp),
                PARAM_END, String.valueOf(endTimestamp),
                PARAM_BURST_START, String.valueOf(burstStart),
                PARAM_WIDTH, String.valueOf(width),
                PARAM_HEIGHT, String.valueOf(height));
    }
}
