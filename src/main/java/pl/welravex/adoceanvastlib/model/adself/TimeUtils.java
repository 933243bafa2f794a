package pl.welravex.adoceanvastlib.model.adself;

import java.util.concurrent.TimeUnit;

public final class TimeUtils
{
    private TimeUtils() { }

    /**
     * @param duration duration in string, formatted as hh:mm:ss or hh:mm:ss.sss;
     * @return duration in int (in milliseconds)
     */
    public static int durationToInt( String duration )
    {
        try
        {
            String[] segments = duration.split(":");

            // parsing integer part of seconds for milliseconds parse cases ..ss.sss
            int secondsValue = (int) TimeUnit.SECONDS.toMillis(Integer.parseInt(segments[2].split("\\.")[0]));

            // "01:02:03" gives 3600000 + 120000 + 3000 = 3723000.
            int result = (int) (TimeUnit.HOURS.toMillis( Integer.parseInt( segments[0] ) ) +
                    TimeUnit.MINUTES.toMillis( Integer.parseInt( segments[1] ) ) +
                    secondsValue );

            if (segments[2].split("\\.").length > 1)
            {
                // The fraction is added as a plain count of milliseconds: "00:00:01.250" gives
                // 1000 + 250 = 1250.
                result += TimeUnit.MILLISECONDS.toMillis( Integer.parseInt( segments[2].split("\\.")[1] ) );
            }

            // Zero maps to 1, as does any parse failure caught below, so callers never get 0.
            return result != 0 ? result : 1;
        }
        catch ( Exception ex )
        {
            return 1;
        }
    }

    /**
     * Format to MM:SS
     */
    public static String formatTime(int seconds)
    {
        // Minutes are not capped at 59: 125 gives "02:05", and 3725 gives "62:05".
        return String.format( "%02d:%02d",
                TimeUnit.SECONDS.toMinutes(seconds),
                seconds - TimeUnit.SECONDS.toMinutes( seconds ) * 60 );
    }
}
