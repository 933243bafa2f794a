/*
 * Defines the integer error codes and the callbacks through which the player hands errors to the
 * UI for display. The codes sit in separate numeric bands (0 to 12, 101 to 112, 201 to 218, 301 to
 * 306, and 4001 to 4002), so the band a code falls in tells its group. Every value in the
 * interface is distinct.
 */
package pl.welravex.nuviplayer.listener.out.ui;

public interface ErrorOutListener {
    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * that callers can use directly as switch case labels.
     */
    int DRM_TYPE = 0;
    int DRM_INIT_TYPE = 1;
    int DRM_360_INIT_TYPE = 2;
    int NO_INTERNET_CONNECTION = 3;
    int MEDIA_ENCODING_TYPE = 4;
    int DEVICE_ROOTED = 5;
    int DRM_TYPE_NOT_SUPPORT = 6;
    int DRM_TYPE_OUT_OF_MEMORY = 7;
    int TYPE_ACQUIRE_DRM_INFO_FAILED = 8;
    int TYPE_PROCESS_DRM_INFO_FAILED = 9;
    int TYPE_REMOVE_ALL_RIGHTS_FAILED = 10;
    int TYPE_RIGHTS_NOT_INSTALLED = 11;
    int TYPE_RIGHTS_RENEWAL_NOT_ALLOWED = 12;

    int MEDIA_PLAYER_START_TYPE = 101;
    int MEDIA_PLAYER_PAUSE_TYPE = 102;
    int MEDIA_PLAYER_SEEK_TO_TYPE = 103;
    int MEDIA_PLAYER_ILLEGAL_STATE_TYPE = 104;
    int MEDIA_PLAYER_IO_TYPE = 105;
    int MEDIA_PLAYER_OTHER_TYPE = 106;
    int MEDIA_PLAYER_MALFORMED_TYPE = 107;
    int MEDIA_PLAYER_UNSUPPORTED_TYPE = 108;
    int MEDIA_PLAYER_TIMEOUT_TYPE = 109;
    int MEDIA_PLAYER_SYSTEM_ERROR_TYPE = 110;
    int MEDIA_PLAYER_ACTION_IN_WRONG_STATE_TYPE = 111;
    int MEDIA_PLAYER_ILLEGAL_ARGUMENT_TYPE = 112;

    int PLAYLIST_FETCHING = 301;
    int PLAYLIST_PARSING = 302;
    int PLAYLIST_NEXT_VIDEO_FAIL = 303;
    int PLAYLIST_CONFIG_EMPTY = 304;
    int PLAYLIST_URL_EMPTY = 305;
    int PLAYLIST_VIDEO_NOT_EXISTS = 306;

    // redCDN errors
    int REDCDN_VIDEO_OTHER_TYPE = 201;
    int REDCDN_NO_MATCHING_VIDEO = 202;
    int REDCDN_ILLEGAL_STATE = 203;
    int REDCDN_DRM_UNSUPPORTED_TYPE = 204;
    int REDCDN_INVALID_RESPONSE_CODE = 205;
    int REDCDN_INVALID_CONTENT_TYPE = 206;
    int REDCDN_DOWNLOAD_VIDEO_DEFINITION = 207;
    int REDCDN_HTTP_DATA_SOURCE = 208;
    int REDCDN_MALFORMED_URL = 209;
    int REDCDN_SOCKET_TIMEOUT = 210;
    int REDCDN_PARSER_EXCEPTION = 211;
    int REDCDN_EXOPLAYER = 212;
    int REDCDN_DECODER = 213;
    int REDCDN_GENERAL = 214;
    int REDCDN_DRM_KEYS_ERROR = 215;
    int REDCDN_WARNING = 216;
    int REDCDN_ERROR_PARSE_PLAYLIST = 217;
    int REDCDN_VIDEO_FILE_EMPTY = 218;

    // modular errors
    int DRM_ERROR_MODULAR = 4001;
    int DRM_ERROR_MODULAR_NOT_AVAILABLE = 4002;

    /**
     * Varargs let a caller pass zero or more message strings with the code; a call with no extra
     * arguments gives the implementation an empty array.
     */
    void handleError(int errorType, String... errorMessage);
    /**
     * Takes explicit dialog text and button labels instead of an error type; hashCode and isPlayer
     * go to the implementation as they are, and onClickListener receives the dialog callbacks.
     */
    void handleError(String message, String positiveButtonName, String neutralButtonName,
                     int hashCode, boolean isPlayer, ErrorClickListener onClickListener, String... errorMessage);
    /**
     * Same as the previous overload, plus a negative button label and an errorDetails string.
     */
    void handleError(String message, String positiveButtonName, String neutralButtonName,
                     String negativeButtonName, String errorDetails,
                     int hashCode, boolean isPlayer, ErrorClickListener onClickListener, String... errorMessage);
    void dismissCurrentErrorDialogFragment();
    void resetLastErrorNumber();

    /**
     * Nested callback passed to the dialog-style handleError overloads; as a member of an
     * interface it is implicitly public and static.
     */
    interface ErrorClickListener {
        void onClick();
        void onShow();
    }
}
