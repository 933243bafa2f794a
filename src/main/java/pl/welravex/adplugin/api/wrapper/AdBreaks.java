/*
 * Holds ad break times as second offsets, parsed from a JSON array of HH:mm:ss strings and created
 * only through valueOf.
 */
package pl.welravex.adplugin.api.wrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import timber.log.Timber;

public class AdBreaks {

    private final static long SECOND_IN_MINUTE = 60;
    private final static long SECOND_IN_HOUR = 60 * SECOND_IN_MINUTE;

    private final List<Long> breaks;

    private AdBreaks(final List<Long> breaks) {
        this.breaks = breaks;
    }

    /**
     * Parses each entry with the default locale and sums its hours, minutes and seconds, e.g.
     * 01:02:03 gives 3723. Any parse or JSON failure is logged and returns null rather than a
     * partial list.
     */
    public static AdBreaks valueOf(final JSONArray array) {
        try {
            final List<Long> list = new ArrayList<>();
            final int count = array.length();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            for (int i = 0; i < count; ++i) {
                final Date date = dateFormat.parse(array.getString(i));
                final long time = date.getHours() * SECOND_IN_HOUR + date.getMinutes() * SECOND_IN_MINUTE +
                        date.getSeconds();
                list.add(time);
            }

            return new AdBreaks(list);
        } catch (final Exception e) {
            Timber.e(e, "Error parsing JSON object");
            return null;
        }
    }

    public List<Long> getBreaks() {
        return breaks;
    }
}
