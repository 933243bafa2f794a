/*
 * Holds a player description: title, thumbnail, a DRM map, per-key lists of source attribute maps
 * and an optional timeshift block, and derives answers from them. No field has a setter here, so
 * the values must be filled in elsewhere. getTimeshiftStart picks a start date in priority order:
 * an explicit start, then a startTime query parameter found in a source URL, then the current time
 * minus the DVR window. getSrcUrl and getTimeshiftFromUrl walk sources in the map's key order and
 * stop at the first match, so with several keys the chosen entry follows that iteration order.
 */
package pl.welravex.nuviplayer.video.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.welravex.adoceanvastlib.config.DateUtils;

public class RedCDNPlayerModel {
    /**
     * Key looked up in the drm map to get the license URL.
     */
    private static final String WIDEVINE = "WIDEVINE";
    private static final String START_TIME = "startTime";
    private static final String SRC = "src";
    private String title;
    private String thumbnail;
    private Map<String, String> drm;
    private Map<String, List<Map<String, String>>> sources;
    private TimeshiftModel timeShift;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True whenever the timeshift block exists, even if both of its fields are null; in that case
     * getTimeshiftStart can still return null.
     */
    public boolean hasTimeshift() {
        return timeShift != null;
    }

    public Date getTimeshiftStart() {
        if (timeShift != null) {
            if (timeShift.start != null) {
                return timeShift.start;
            }
            Long epoch = getTimeshiftFromUrl();
            if (epoch != null) {
                // The URL value is handed to DateUtils.getDateByTimeshiftMillis as is, so any unit
                // conversion happens there.
                return DateUtils.getDateByTimeshiftMillis(epoch);
            }
            if (timeShift.dvrWindow != null) {
                Calendar calendar = Calendar.getInstance();
                // The DVR window is in seconds and counts back from now. For example, a window of
                // 3600 gives a date one hour before the call.
                calendar.add(Calendar.SECOND, - timeShift.dvrWindow.intValue());
                return calendar.getTime();
            }
        }
        return null;
    }

    /**
     * For a src such as "a/b.mpd?x=1&startTime=1500" this returns 1500. A URL without a query, or
     * with a second '?', splits into a number of parts other than two and is skipped.
     */
    private Long getTimeshiftFromUrl() {
        if (sources != null) {
            for(String key : sources.keySet()){
                if (key != null) {
                    for (Map<String, String> set : sources.get(key)) {
                        if (set.containsKey(SRC)) {
                            String src = set.get(SRC);
                            String[] parameters = src.split("\\?");
                            if (parameters.length == 2) {
                                String[] query = parameters[1].split("&");
                                for (String param : query) {
                                    if (param.startsWith(START_TIME + "=")) {
                                        // split drops trailing empty strings, so "startTime=" with
                                        // no value yields one part and is skipped.
                                        String[] startTime = param.split("=");
                                        if (startTime.length == 2) {
                                            try {
                                                return Long.valueOf(startTime[1]);
                                            } catch (NumberFormatException e) {
                                                // A non-numeric value is logged and the scan goes on
                                                // with the next parameter and source instead of
                                                // failing.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getLicenseUrl() {
        if (drm != null) {
            // Null when the map has no WIDEVINE entry.
            return drm.get(WIDEVINE);
        }
        return null;
    }

    /**
     * Returns the first src found across all source keys and lists, or null if none has one.
     */
    public String getSrcUrl() {
        if (sources != null) {
            for(String key : sources.keySet()){
                if (key != null) {
                    for (Map<String, String> set : sources.get(key)) {
                        if (set.containsKey(SRC)) {
                            return set.get(SRC);
                        }
                    }
                }
            }
        }
        return null;
    }

}
