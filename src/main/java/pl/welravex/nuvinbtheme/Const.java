/*
 * Builds a fixed lookup table that maps integer error codes to ErrorDefinition objects, so other
 * code can turn a numeric code into an icon, a title, a message and a button label to show. A
 * static initializer fills one shared HashMap the first time the class is used, and the single
 * accessor hands that same map to every caller. Each entry is built from the same sad-face
 * drawable, the same title string, the same button string and the same last two arguments, false
 * and null; only the message string changes from code to code. The codes fall in groups: 0, 1 and
 * 3 to 12, then 101 to 112, 201 to 217, and 301 to 306.
 */
package pl.welravex.nuvinbtheme;

import java.util.HashMap;
import java.util.Map;

import pl.welravex.nuvinbtheme.model.ErrorDefinition;
import pl.welravex.nuviplayer.NuviApp;

/**
 * Holds only static state and one static method and is never instantiated here, so all users share
 * the one table built during class initialization.
 */
public class Const {

    /**
     * Keys are boxed int codes and values are the prepared definitions; the reference is final,
     * but the map itself stays a mutable HashMap that any holder of it can change.
     */
    private static final Map<Integer, ErrorDefinition> ERROR_DEFINITION_MAP = new HashMap<>();

    static {
        // Every text is fetched through NuviApp.getString while the class initializes and is
        // stored as the String returned at that moment, so later lookups never fetch it again.
        // NuviApp must therefore be able to return strings before Const is first touched; an
        // exception thrown here surfaces in Java as an ExceptionInInitializerError on that first
        // use.
        ERROR_DEFINITION_MAP.put(0, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_drm_classic), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(1, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_drm_classic_init), NuviApp.getString(R.string.nb_understand), false, null));
        // No entry is put for code 2, so Map.get(2) returns null, as it does for any code outside
        // the listed ones, such as 13 or 113; callers must handle a null definition.
        ERROR_DEFINITION_MAP.put(3, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_no_internet), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(4, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_encoding), NuviApp.getString(R.string.nb_understand), false, null));
        // Code 5 closes the first short run of codes; the codes from 6 to 12 are added further
        // down, after the 200s, which matters to no lookup because a HashMap finds keys by hash,
        // not by insertion order.
        ERROR_DEFINITION_MAP.put(5, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_device_rooted), NuviApp.getString(R.string.nb_understand), false, null));

        //NATIVE PLAYER
        ERROR_DEFINITION_MAP.put(101, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_start), NuviApp.getString(R.string.nb_understand), false, null));
        // Codes 101 to 103 each get their own message text, while 104 to 106 and 112 below all
        // point at the same generic core_error_media_player_other text.
        ERROR_DEFINITION_MAP.put(102, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_pause), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(103, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_seek), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(104, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));
        // Code 112 sits between 104 and 105 in the source but is an ordinary key like the rest;
        // iterating the map does not follow this written order either.
        ERROR_DEFINITION_MAP.put(112, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(105, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(106, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));

        // Codes 107 to 110 each map to a distinct message, and 111 falls back to the generic media
        // player text used for 104, 105, 106 and 112.
        ERROR_DEFINITION_MAP.put(107, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_malformed), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(108, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_unsupported), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(109, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_timeout), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(110, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_system_error), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(111, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));

        //REDCDN
        ERROR_DEFINITION_MAP.put(201, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_other), NuviApp.getString(R.string.nb_understand), false, null));
        // Codes 201 to 217 form one unbroken run with no missing numbers, so every code in that
        // range resolves to a definition.
        ERROR_DEFINITION_MAP.put(202, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_no_matching_video), NuviApp.getString(R.string.nb_understand), false, null));
        // Code 203 reuses the core_error_media_player_other message rather than a text of its own,
        // so the same screen appears for it as for codes 104, 105, 106, 111 and 112.
        ERROR_DEFINITION_MAP.put(203, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_media_player_other), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(204, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_drm_unsupported), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(205, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_invalid_response_code), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(206, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_invalid_content), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(207, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_download_video_definition), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(208, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_http_data_source), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(209, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_malformed_url), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(210, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdc_socket_timeout), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(211, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_parser_exception), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(212, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_exoplayer), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(213, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_decoder), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(214, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_general), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(215, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_keys), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(216, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_warning_error), NuviApp.getString(R.string.nb_understand), false, null));
        // Code 217 ends the 200 run; Map.get(218) returns null.
        ERROR_DEFINITION_MAP.put(217, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_redcdn_playlist_parse), NuviApp.getString(R.string.nb_understand), false, null));

        //DRM
        ERROR_DEFINITION_MAP.put(6, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_drm_type_not_support), NuviApp.getString(R.string.nb_understand), false, null));
        // Codes 6 to 12 fill in the numbers after 5, so together with the first group every code
        // from 3 through 12 has an entry, while 0 and 1 stand apart and 2 stays absent.
        ERROR_DEFINITION_MAP.put(7, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_drm_type_out_of_memory), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(8, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_type_acquire_drm_info_failed), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(9, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_type_process_drm_info_failed), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(10, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_type_remove_all_rights_failed), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(11, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_type_rights_not_installed), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(12, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_type_rights_not_allowed), NuviApp.getString(R.string.nb_understand), false, null));

        //PLAYLIST
        ERROR_DEFINITION_MAP.put(301, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_fetching), NuviApp.getString(R.string.nb_understand), false, null));
        // Codes 301 to 306 complete the table, making 51 distinct keys in all; no key is put
        // twice, so no earlier entry is replaced by a later one.
        ERROR_DEFINITION_MAP.put(302, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_parsing), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(303, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_next_video), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(304, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_config), NuviApp.getString(R.string.nb_understand), false, null));
        ERROR_DEFINITION_MAP.put(305, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_url_empty), NuviApp.getString(R.string.nb_understand), false, null));
        // Code 306 is the highest key, and the group ends the static block; nothing is added to
        // the map after this point by the class itself.
        ERROR_DEFINITION_MAP.put(306, new ErrorDefinition(R.drawable.nb_ic_sad_face, NuviApp.getString(R.string.nb_sorry_for_problems), NuviApp.getString(R.string.core_error_playlist_video_not_exists), NuviApp.getString(R.string.nb_understand), false, null));

    }

    /**
     * Gives every caller the same map instance, filled once by the static block above, so repeated
     * calls are cheap and return identical contents until something modifies the map.
     */
    public static Map<Integer, ErrorDefinition> getErrorDefinitions() {
        // The field itself is returned, not a copy or an unmodifiable view, so a put or remove
        // done by one caller is seen by every later caller of this method.
        return ERROR_DEFINITION_MAP;
    }
}
