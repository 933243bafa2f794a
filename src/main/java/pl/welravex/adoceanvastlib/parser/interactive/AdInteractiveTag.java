/*
 * Holds the element names, attribute names and attribute values that the interactive parsers
 * compare against, plus one DecimalFormat pattern. Element names are capitalised, such as Button
 * and ClickThrough, while attribute names are lower case, such as background-color. Values such as
 * billboard or midpoint are matched against attribute contents. The comparisons are exact and
 * case-sensitive, so changing a spelling or its case changes what the parsers accept.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

/**
 * The fields must stay static final and be set from literals, because the parsers use them as
 * switch case labels, which Java requires to be compile-time constants. Two equal values used in
 * one switch would not compile.
 */
public class AdInteractiveTag {

    /**
     * Public, unlike the rest, so code outside this package can use these names.
     */
    public static final String DURATION = "Duration";
    public static final String INFO_BUTTONS_2 = "InfoButtons2";
    public static final String TVN = "Tvn";

    static final String OPACITY = "opacity";
    static final String NAVIGATION = "Navigation";
    static final String BUTTON = "Button";
    static final String COLOR = "color";
    static final String SLIDE = "Slide";
    static final String URL = "Url";
    static final String STAT_URL = "StatUrl";
    static final String STAT_URL_2 = "StatUrl2";
    static final String STAT_URL_3 = "StatUrl3";
    static final String TITLE = "Title";
    static final String ICON = "Icon";
    static final String BACKGROUND_COLOR = "background-color";
    static final String ICON_BACKGROUND_COLOR = "icon-background-color";
    static final String ICON_ACTIVE_COLOR = "icon-active-color";
    static final String OFFSET = "offset";
    static final String TIME_START = "time-start";
    /**
     * With this pattern, 0.125 formats as 12.5% and 0.1 as 10.0%: one fraction digit is always
     * shown and a second is optional.
     */
    static final String PERCENT_PATTERN = "0.0#%";
    /**
     * The Slide element's id attribute, whose value is compared with BILLBOARD, GALLERY and SONDA.
     */
    static final String SLIDE_ID = "id";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String CLOSE_COLOR = "close-color";
    static final String IMAGE = "Image";
    static final String CLICK_THROUGH = "ClickThrough";
    static final String QUIZ_ID = "quiz_id";
    static final String COLOR1 = "color1";
    static final String COLOR2 = "color2";
    static final String COLOR3 = "color3";
    static final String LOGO = "Logo";
    static final String VOTE_BUTTON = "VoteButton";
    static final String ACTION_BUTTON = "ActionButton";
    static final String NORMAL = "Normal";
    static final String HOVER = "Hover";
    static final String PLACEHOLDER = "Placeholder";
    static final String VIDEO = "Video";
    static final String RESTART_BUTTON = "RestartButton";
    static final String ELEMENTS = "Elements";
    static final String SRC = "Src";
    static final String TRACKING_EVENTS = "TrackingEvents";
    /**
     * An attribute of a Tracking element, whose value is compared with START, FIRST_QUARTILE,
     * MIDPOINT, THIRD_QUARTILE and COMPLETE.
     */
    static final String EVENT = "event";
    static final String TRACKING = "Tracking";
    static final String BACKGROUND = "Background";
    static final String BILLBOARD = "billboard";
    static final String SONDA = "sonda";
    static final String GALLERY = "gallery";
    /**
     * Used as a name prefix, not an exact name, so numbered variants also match.
     */
    static final String IMPRESSION = "Impression";
    static final String COMPLETE = "complete";
    static final String THIRD_QUARTILE = "thirdQuartile";
    static final String MIDPOINT = "midpoint";
    static final String FIRST_QUARTILE = "firstQuartile";
    static final String BASE_WIDTH = "base_width";
    static final String BASE_HEIGHT = "base_height";
    static final String START = "start";
    static final String SCALE_DOWN = "scale_down";
    static final String SCALE_UP = "scale_up";
    static final String ICON_DIST = "icon-distance";
    static final String ICON_PULSATION = "icon-pulsation";
}
