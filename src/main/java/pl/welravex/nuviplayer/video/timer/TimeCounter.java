package pl.welravex.nuviplayer.video.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * All timers are static and shared by every caller under their names.
 */
public class TimeCounter {
    // Map containing timers
    private static final Map<String, Long> timers = new HashMap<>();


    /**
     * Method setting the timer with the given name
     *
     * @param name - the name of the timer to start
     */
    public static void startTimer(String name) {
        // Starting an existing name again overwrites its start time.
        timers.put(name, System.currentTimeMillis());
    }

    /**
     * Method returning the number of seconds since timer start
     *
     * @param name the name of the timer
     * @return number of seconds since the timer was started
     */
    static int getSeconds(String name) {
        // An unknown name leaves start null, and the arithmetic throws. The catch returns
        // Integer.MAX_VALUE, so "elapsed >= limit" checks pass on their first use.
        long seconds;
        try {
            Long start = timers.get(name);
            seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - start);
            Timber.d(name + " = " + seconds + " sek");
        } catch (Exception e) {
            Timber.w(e, "Wrong timer label or timer error!");
            return Integer.MAX_VALUE;
        }
        return (int) seconds;
    }

    /**
     * Method returning the start time of the timer
     *
     * @param name name of the timer to return
     * @return Long indicating timer start time
     */
    public static Long getTimestamp(String name) {
        return timers.get(name);
    }

    /**
     * Method returning the number of milliseconds since timer start
     *
     * @param name   the name of the timer
     * @param remove indicating removing the timer
     * @return number of milliseconds since the timer was started
     */
    public static long getMillis(String name, boolean remove) {
        // A null or unknown name gives Long.MAX_VALUE. Removal happens only for an existing timer,
        // and the elapsed time still uses the start read before removal.
        if (name != null) {
            Long start = timers.get(name);
            if (start != null) {

                if (remove)
                    timers.remove(name);

                long millis = System.currentTimeMillis() - start;
                Timber.d(name + " = " + millis + " millis");
                return millis;
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * Method checking existence of timer with provided name
     *
     * @param name of the timer
     * @return true when timer exists, false otherwise
     */
    public static boolean timerExists(String name) {
        return name != null && timers.get(name) != null;
    }

    /**
     * Method removing the timer with provided name from timers Map
     *
     * @param name of the timer to remove
     */
    public static void removeTimer(String name) {
        if (name != null)
            timers.remove(name);
    }
}
