/*
 * Gson model of advertising settings in which ad breaks arrive as "HH:mm:ss" strings and are
 * exposed as offsets in seconds. getAdBreaks converts each entry through convertAdBreakTimeToSec,
 * which parses with a static SimpleDateFormat and reads the fields back through a static Calendar.
 * Every call, from any instance, shares and mutates those two objects. The server strings are
 * returned unchanged.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Advertising {

    @Expose
    @SerializedName("ad_breaks")
    private List<String> adBreaks = null;

    @Expose
    @SerializedName("ad_server")
    private String adServer;

    @Expose
    @SerializedName("ad_server_error")
    private String adServerError;

    /**
     * Pattern for break times. Parsing uses the default time zone, the same one the Calendar below
     * uses, so the hour read back matches the text.
     */
    private static final SimpleDateFormat BREAKS_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Reused for every conversion; setTime overwrites its state on each call.
     */
    private static final Calendar BREAKS_CALENDAR = Calendar.getInstance();

    /**
     * Builds a new list each call, with one element per stored string in the same order. A string
     * that is null or fails to parse becomes a null element rather than being dropped. Returns
     * null when ad_breaks was absent.
     */
    public List<Long> getAdBreaks() {
        if (adBreaks != null) {
            List<Long> adb = new ArrayList<>();
            for (String s : adBreaks) {
                Long time = convertAdBreakTimeToSec(s);
                adb.add(time);
            }
            return adb;
        }
        return null;
    }

    private static Long convertAdBreakTimeToSec(String breakTime) {
        if (breakTime != null) {
            try {
                Date date = BREAKS_TIME_FORMAT.parse(breakTime);
                BREAKS_CALENDAR.setTime(date);
                // For example, "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds. The sum is
                // computed in int and then widened to long.
                return (long) (BREAKS_CALENDAR.get(Calendar.HOUR_OF_DAY) * 3600 +
                        BREAKS_CALENDAR.get(Calendar.MINUTE) * 60 +
                        BREAKS_CALENDAR.get(Calendar.SECOND));
            } catch (ParseException e) {
                // A bad string is logged and yields null instead of throwing.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * @param adBreaks The ad_breaks
     */
    public void setAdBreaks(List<String> adBreaks) {
        this.adBreaks = adBreaks;
    }

    /**
     * @return The adServer
     */
    public String getAdServer() {
        return adServer;
    }

    /**
     * @param adServer The ad_server
     */
    public void setAdServer(String adServer) {
        this.adServer = adServer;
    }

    /**
     * @return The adServerError
     */
    public String getAdServerError() {
        return adServerError;
    }

    /**
     * @param adServerError The ad_server_error
     */
    public void setAdServerError(String adServerError) {
        this.adServerError = adServerError;
    }
}
