/*
 * Converts between instants and millisecond offsets from a fixed reference of 2001-01-01
 * 00:00:00.000 UTC, formats and parses clock-style durations, and shifts dates between time zones.
 * BEGINNING is set once in the static block and read by the offset methods. The conversions log
 * their intermediate values through Timber and formatDate, which share one static formatter.
 */
package pl.welravex.adoceanvastlib.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DateUtils {

    public static final TimeZone WARSAW_TZ = TimeZone.getTimeZone("Europe/Warsaw");
    private static final TimeZone timeZone = TimeZone.getTimeZone("UTC");

    /**
     * Reference instant for all timeshift offsets; fixed in the static block below.
     */
    private static final Calendar BEGINNING = Calendar.getInstance();
    private static final long SECOND_IN_MILLIS = 1000;
    private static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
    private static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    private static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;
    private static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7;
    private static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final String SPLIT_PATTERN = ":";

    static {
        BEGINNING.setTimeZone(timeZone);
        // Months are zero-based, so this is 1 January 2001 at midnight; milliseconds are cleared
        // separately because set() leaves them from the current time.
        BEGINNING.set(2001, 0, 1, 0, 0, 0);
        BEGINNING.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Inverse of getTimeshiftMillis(Date): an offset of 0 gives the reference instant itself, and
     * 86400000 gives one day later.
     */
    public static Date getDateByTimeshiftMillis(long timeshiftMillis) {
        long millis = BEGINNING.getTimeInMillis();
        millis += timeshiftMillis;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(millis);
        today.setTimeZone(timeZone);
        Timber.d("Converted date = " + formatDate(today.getTime()));
        return today.getTime();
    }

    public static long getTimeshiftMillis(Date today) {
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(today);
        calendarToday.setTimeZone(timeZone);
        return printDatesSubtractionResult(calendarToday, BEGINNING);
    }

    /**
     * Returns the offset of the moment timeshiftSeconds before now; e.g. 30 gives the current
     * offset minus 30000.
     */
    public static long getTimeshiftMillis(long timeshiftSeconds) {
        return getTimeshiftMillis(Calendar.getInstance().getTime()) - (timeshiftSeconds * 1000L);
    }


    /**
     * Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5, printed as "1:02:05";
     * 65000 ms has no hours and prints as "01:05". Sub-second remainders are dropped by the
     * integer division.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns today minus beginning in milliseconds; the remaining lines only log that difference
     * broken into weeks, days, hours, minutes and seconds.
     */
    private static long printDatesSubtractionResult(Calendar today, Calendar beginning) {
        long todayMillis = today.getTimeInMillis();
        long beginningMillis = beginning.getTimeInMillis();
        long timeshiftMillis = todayMillis - beginningMillis;
        Timber.d("TODAY : " + formatDate(today.getTime()) + "\nBEGINNING : " + formatDate(beginning.getTime()) + "\nTimeshift millis : " + timeshiftMillis);
        Timber.d("TIMEZONE = " + today.getTimeZone().getDisplayName());
        Timber.d("WEEK = " + Long.toString(timeshiftMillis / WEEK_IN_MILLIS));
        Timber.d("DAYS = " + Long.toString(timeshiftMillis / DAY_IN_MILLIS));
        Timber.d("HOURS = " + Long.toString(timeshiftMillis / HOUR_IN_MILLIS));
        Timber.d("MINUTES = " + Long.toString(timeshiftMillis / MINUTE_IN_MILLIS));
        Timber.d("SECONDS = " + Long.toString(timeshiftMillis / SECOND_IN_MILLIS));
        return timeshiftMillis;
    }

    /**
     * Any formatting failure is printed and replaced by a placeholder string, so the logging calls
     * never throw from here.
     */
    private static String formatDate(Date date) {
        try {
            return dateFormater.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "print_date_error";
        }
    }

    /**
     * Needs exactly two digits per field; "01:02:03" gives 3600000 + 120000 + 3000 = 3723000,
     * while "1:02:03" throws.
     */
    public static long stringDateToMilliseconds(String hhmmss) throws Exception {
        Pattern p = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
        Matcher m = p.matcher(hhmmss);
        if (m.matches()) {
            return Long.valueOf(m.group(1)) * 3600000 + Long.valueOf(m.group(2)) * 60000 + Long.valueOf(m.group(3)) * 1000;
        } else {
            throw new Exception("Parse Error");
        }
    }

    /**
     * Shifts the instant by the difference of the two zones' offsets at that date; UTC to Warsaw
     * in summer adds 7200000 - 0 ms. If any argument is null, the date is returned unchanged.
     */
    public static Date convertTimeZone(Date dateToConvert, TimeZone timeZoneFrom, TimeZone timeZoneTo) {
        if (dateToConvert != null && timeZoneFrom != null && timeZoneTo != null) {
            long timeZoneFromOffset = getTimeZoneUTCAndDSTOffset(dateToConvert, timeZoneFrom);
            long timeZoneToOffset = getTimeZoneUTCAndDSTOffset(dateToConvert, timeZoneTo);

            return new Date(dateToConvert.getTime() + (timeZoneToOffset - timeZoneFromOffset));
        }
        return dateToConvert;
    }

    /**
     * Total offset from UTC at the given date: the raw offset, plus the DST saving only when that
     * date falls in daylight time.
     */
    private static long getTimeZoneUTCAndDSTOffset(Date date, TimeZone timeZone) {
        long timeZoneDSTOffset = 0L;
        if (timeZone.inDaylightTime(date)) {
            timeZoneDSTOffset = timeZone.getDSTSavings();
        }

        return timeZone.getRawOffset() + timeZoneDSTOffset;
    }

    /**
     * Reads colon-separated fields from the right as seconds, minutes and hours; "1:30" gives 90
     * and "1:02:03" gives 3723, then each is multiplied by 1000. Null or empty input and any
     * non-numeric field return null.
     */
    @Nullable
    public static Long parseStringTimeToLong(String time) {
        try {
            long value = 0L;
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(SPLIT_PATTERN);
                for (int i = 0; i < split.length; i++) {
                    // Each field is weighted by 60 to the power of its distance from the last
                    // field; the compound assignment casts the double product back to long.
                    value += Integer.parseInt(split[i]) * StrictMath.pow(60, split.length - 1 - i);
                }
                return value * 1000;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
