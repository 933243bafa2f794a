/*
 * Collects the playback events of one media item into a compact package string and reports it as a
 * tracking request to a hit collector. Callers first configure it with setSargFixedParameters and
 * setMaterialRequestParams. notifyOfFirstPlayingEvent then sends the opening request and starts
 * timing, and later play, pause, seek, buffering, completion and quit calls append
 * semicolon-separated action notations to packageActionsList. A worker thread counts seconds and,
 * at 300, posts to a Handler on the constructing thread that flushes the package as a time check.
 * The package is also flushed when sArg reaches its byte limit, on completion or quit, or on an
 * external sendTimeCheck; offsets and durations are whole seconds measured with
 * SystemClock.elapsedRealtime.
 */
package pl.welravex.gemiusstreamlib;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import pl.welravex.gemiusstreamlib.utils.Utils;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.RequestCallback;

import timber.log.Timber;

/**
 * Every notify method does nothing until setMaterialRequestParams has set initialized, and all but
 * notifyOfFirstPlayingEvent also wait until the first request has been sent.
 */
class GemiusStream {

    /**
     * Seconds the worker counts between automatic time checks; also the upper bound for action
     * offsets, action durations and the package duration.
     */
    private static final int TIME_CHECK = 300;
    /**
     * Limit in UTF-8 bytes of the unencoded sArg; reaching it sends the package early from
     * notifyOfEvent.
     */
    private static final int MAX_SARG_LENGTH = 1023;
    private static final String SPLIT_SARG_PARAMETERS_CHAR = "|";
    private static final String SPLIT_CHAR_ACTIONS = ";";
    private static final String STARTED_IN_THIS_PACKAGE_CHAR = "^";
    private static final String PLAYING_CHAR = "p";
    private static final String PAUSED_CHAR = "p";
    private static final String SEEK_STARTED_CHAR = "r";
    private static final String COMPLETED_CHAR = "c";
    private static final String QUIT_CHAR = "q";
    private static final String BUFFERING_CHAR = "b";
    private static final String STOPPED_CHAR = "s";
    private static final String ACTION_ID_CHAR = "#";
    private static final String EVENT_TYPE_CHAR = "$";
    /**
     * System property naming the hit collector address, e.g. "http://127.0.0.1:8080". Read when a
     * material's request parameters are set.
     */
    static final String HIT_COLLECTOR_ADDRESS_PROPERTY = "gemiusstreamlib.hitCollectorAddress";

    /**
     * Notations of the current package in event order; joined with "|" into the action part of
     * sArg and cleared after each send.
     */
    private List<String> packageActionsList;
    private String hitCollectorAddress;
    private String queryObject;
    private String ref;
    private String encodedHref;
    private String sArgEncoding;
    private String sArgFixedParameters;
    private String sArgActionParameters;
    private String sArgDurationParameter;
    private String sArg;

    private long actionDurationInSeconds;
    private long actionDurationInSecondsFromLastEvent;
    private long packageDurationInSeconds;
    private long actionOffsetInSeconds;
    private long materialOffsetInSeconds;
    /**
     * Seconds counted since the last time check; volatile because the worker increments it while
     * notifyOfFirstPlayingEvent resets it from the caller's thread.
     */
    private volatile long timeCheckCounterInSeconds;
    /**
     * elapsedRealtime in milliseconds at which the current package began; updateActionOffset
     * measures elapsed package time from it.
     */
    private long packageBaseTime;
    private long sumOfActionDurationInSeconds;

    /**
     * Incremented once per time check and appended after "#" to every later notation once
     * useActionId is on; initialize is the only place useActionId is set back to false.
     */
    private long currentActionId;

    private boolean isPackageBaseTimeToBeSet;
    private boolean isStartedInThisPackage;
    private boolean isFirstEventInPackageSend;
    /**
     * Set when completion or quit flushes the package; notifyOfEvent and the time-check sends are
     * skipped until notifyOfFirstPlayingEvent clears it.
     */
    private boolean isFinalRequestSent;
    private boolean isInitializeEvent;
    private boolean useActionId;
    private boolean initialized;
    private boolean isFirstRequestSent;
    private boolean lastEventWasSeekStarted;
    private boolean isProcessingTimeCheck;
    private boolean isVideoLive;

    private String fr;

    private String fv;
    private String tz;
    private String screen;
    private String col;

    private String totalTime;

    /**
     * Static, so it is shared by every instance; it starts at -1 so the first
     * notifyOfFirstPlayingEvent makes it 0.
     */
    private static int counter = -1;

    private Handler timeCheckHandler;
    /**
     * Loop condition of the worker thread; volatile so a false written on the caller's thread ends
     * the loop at its next check.
     */
    private volatile boolean useTimeCheckCounter;
    private Thread timeCheckRunnableThread;
    private Runnable timeCheckRunnable;

    /**
     * Start and end of the current playing stretch in elapsedRealtime milliseconds;
     * updateActionDuration divides their difference by 1000.
     */
    private long playingEventStartTime;
    private long playingEventEndTime;
    private boolean isPlayingActionNow;
    private boolean isEventPlayAfterPause;
    private boolean isEventFromSendList;

    private EventType lastEvent;
    private GemiusStreamPlugin gemiusStreamPluginInstance;
    private String accountId;

    private Point screenSize;
    /**
     * Both Handlers are built with the no-argument constructor, so the object must be constructed
     * on a thread that has a Looper, and their callbacks run on that thread.
     */
    private Handler processingTimeCheckHandler = new Handler();
    /**
     * Clears the flag set by setProcessingTimeCheck, reopening time checks after the delay.
     */
    private Runnable processingTimeCheckRunnable = () -> isProcessingTimeCheck = false;

    /**
     * Copies the builder values and runs initialize, so counters and handlers start fresh; request
     * parameters still come later from setMaterialRequestParams.
     */
    GemiusStream(Builder builder) {
        gemiusStreamPluginInstance = builder.gemiusStreamPlugin;
        this.accountId = builder.accountId;
        this.screenSize = builder.screenSize;
        this.isVideoLive = builder.isVideoLive;
        initialize();
    }

    /**
     * Writes the static counter, which changes the value every instance reads.
     */
    public void setCounter(int cnt) {
        counter = cnt;
    }

    public int getCounter() {
        return counter;
    }

    void setSeekComplete(long materialOffset) {
        this.materialOffsetInSeconds = materialOffset;
    }

    public void setVideoLiveType(boolean isVideoLive) {
        this.isVideoLive = isVideoLive;
    }

    public long getActionOffsetInSeconds() {
        return actionOffsetInSeconds;
    }

    public long getSumOfActionDurationInSeconds() {
        return sumOfActionDurationInSeconds;
    }

    /**
     * Flushes the package at once as a direct time check; onActionOffset becomes the action offset
     * only when isPlaying is false.
     */
    public void sendTimeCheck(long currentVideoPosition, long onActionOffset, boolean isPlaying) {
        processTimeCheckEventLessThan5Minutes(currentVideoPosition, onActionOffset, isPlaying);
    }

    public void stopTimer() {
        stopTimeCheckRunnable();
    }

    /**
     * True while a time-check Runnable object exists; stopTimer sets it to null.
     */
    public boolean isTimerWorking() {
        return timeCheckRunnable != null;
    }

    public boolean isFirstRequestSent() {
        return isFirstRequestSent;
    }

    void setSargFixedParameters(String matid, String matname, String totalTime, String bitrate) {
        // totalTime is kept as text and parsed by updateActionDuration, so it must be numeric,
        // empty or null; "-1" turns off the end-of-material cap.
        this.totalTime = totalTime;
        // Example: matid "42", matname "Clip", totalTime "600" and bitrate "800" give
        // "v=6|42|Clip|600|800|", ending in "|", after which updateSArg appends another separator.
        this.sArgFixedParameters = "v=6|".concat(matid).concat(SPLIT_SARG_PARAMETERS_CHAR).concat(matname)
                .concat(SPLIT_SARG_PARAMETERS_CHAR).concat(totalTime).concat(SPLIT_SARG_PARAMETERS_CHAR)
                .concat(bitrate).concat(SPLIT_SARG_PARAMETERS_CHAR);
    }

    /**
     * False after initialize, which sets the fixed parameters to "", until setSargFixedParameters
     * has run.
     */
    Boolean hasSArgFixedParametersV6() {
        return sArgFixedParameters != null && sArgFixedParameters.contains("v=6");
    }

    void setMaterialRequestParams(String refValue, String uri) {
        // initialized is set only after the parameters are stored, because the notify methods read
        // it as their gate for recording and sending.
        setRequestParams(refValue, uri);
        initialized = true;
    }

    private void setRequestParams(String refValue, String currentVideoUri) {
        this.hitCollectorAddress = System.getProperty(HIT_COLLECTOR_ADDRESS_PROPERTY, "http://tvn.hit.gemius.pl");
        this.fr = "1";
        this.fv = "null";
        this.ref = refValue;
        this.queryObject = "redot.gif";
        this.encodedHref = currentVideoUri;
        this.sArgEncoding = StandardCharsets.UTF_8.name();
        this.col = "32";
        // Without a builder point the screen is reported as "0x0".
        if (screenSize != null) {
            this.screen = String.valueOf(screenSize.x) + "x" + String.valueOf(screenSize.y);
        } else {
            this.screen = "0x0";
        }
        this.tz = String.valueOf(getCurrentTimeZoneOffset());
    }

    private static long getCurrentTimeZoneOffset() {
        long offsetFrom = TimeZone.getDefault().getOffset(new Date().getTime());
        // The offset is negated, so zones east of UTC give negative minutes: UTC+2 yields 7200000
        // ms, then 120 minutes, then -120.
        long min = -TimeUnit.MILLISECONDS.toMinutes(offsetFrom);
        return min;
    }

    /**
     * setGemiusStreamPlugin must be called before use, because execute and the time-check handler
     * call the plugin without a null check; other unset fields stay null or false.
     */
    public static class Builder {
        private GemiusStreamPlugin gemiusStreamPlugin;
        private String accountId;
        private Point screenSize;
        private boolean isVideoLive;

        public GemiusStream build() {
            return new GemiusStream(this);
        }

        public Builder setGemiusStreamPlugin(GemiusStreamPlugin gemiusStreamPlugin) {
            this.gemiusStreamPlugin = gemiusStreamPlugin;
            return this;
        }

        public Builder setPoint(Point screenSize) {
            this.screenSize = screenSize;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setVideoLive(boolean isVideoLive) {
            this.isVideoLive = isVideoLive;
            return this;
        }
    }

    /**
     * Resets all package state and creates the time-check Handler and Runnable; only the
     * constructor calls it. isInitializeEvent starts true so this first
     * initializeTimeCheckRunnable call builds the Runnable.
     */
    @SuppressLint("HandlerLeak")
    private void initialize() {
        packageActionsList = new ArrayList<>();
        actionDurationInSeconds = 0;
        packageDurationInSeconds = 0;
        actionOffsetInSeconds = 0;
        materialOffsetInSeconds = 0;
        timeCheckCounterInSeconds = 0;
        isPackageBaseTimeToBeSet = true;
        isStartedInThisPackage = true;
        useTimeCheckCounter = true;
        isPlayingActionNow = false;
        isEventFromSendList = false;
        isInitializeEvent = true;
        currentActionId = 0;
        useActionId = false;
        initialized = false;

        sArg = "";
        sArgActionParameters = "";
        sArgDurationParameter = "";
        sArgFixedParameters = "";

        timeCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skipped when the plugin reports its activity finishing; the worker loop has
                // already exited, so no further automatic check follows until something restarts
                // the timer.
                if (!gemiusStreamPluginInstance.isActivityFinishing()) {
                    long videoCurrentTime = gemiusStreamPluginInstance.getCurrentVideoTime();
                    processTimeCheckEventAfter5Minutes(videoCurrentTime);
                }
            }
        };
        initializeTimeCheckRunnable();
    }

    private void initializeTimeCheckRunnable() {
        // A new Runnable is built only after completion or quit, while isInitializeEvent is true
        // (at start or once the worker hit 300 seconds), or when resuming after a pause; otherwise
        // the current one is kept.
        if (isEventFromSendList || isInitializeEvent || isEventPlayAfterPause) {
            timeCheckRunnable = null;
            isEventPlayAfterPause = false;
            // Counts seconds and posts a time check to the handler once TIME_CHECK is reached
            timeCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each pass sleeps one second; an interrupt from runTimeCheckRunnable or
                    // stopTimeCheckRunnable throws during sleep and ends this thread.
                    while (useTimeCheckCounter) {
                        try {
                            Thread.sleep(1000);
                            timeCheckCounterInSeconds++;
                        } catch (Exception e) {
                            Timber.d(e);
                            return;
                        }
                        // At 300 seconds it marks isInitializeEvent so the next
                        // initializeTimeCheckRunnable rebuilds, asks the handler to run
                        // processTimeCheckEventAfter5Minutes on its thread, zeroes the count and
                        // exits; that handler path starts a new thread.
                        if (timeCheckCounterInSeconds >= TIME_CHECK) {
                            isInitializeEvent = true;
                            timeCheckHandler.sendMessage(timeCheckHandler.obtainMessage());
                            timeCheckCounterInSeconds = 0;
                            break;
                        }
                        isInitializeEvent = false;
                    }
                }
            };
        }
    }

    /**
     * Interrupts the previous worker before starting another, so older loops end at their next
     * sleep; the count is not reset here, so a restart continues from the current value.
     */
    private synchronized void runTimeCheckRunnable() {
        useTimeCheckCounter = true;
        if (timeCheckRunnableThread != null) {
            timeCheckRunnableThread.interrupt();
            timeCheckRunnableThread = null;
        }

        timeCheckRunnableThread = new Thread(timeCheckRunnable);

        if (!timeCheckRunnableThread.isAlive()) {
            timeCheckRunnableThread.start();
        }
    }

    /**
     * After this a Runnable exists again only if initializeTimeCheckRunnable's condition holds
     * when it is next called.
     */
    private synchronized void stopTimeCheckRunnable() {
        timeCheckRunnable = null;
        useTimeCheckCounter = false;
        if (timeCheckRunnableThread != null) {
            timeCheckRunnableThread.interrupt();
            timeCheckRunnableThread = null;
        }
    }

    private String generateEncodedUrl(String sarg) {
        String url;
        try {
            // Only sArg is percent-encoded; if UTF-8 encoding throws, the raw text is sent.
            url = URLEncoder.encode(sarg, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Timber.e(e);
            url = sarg;
        }
        return url;
    }

    private String generateHttpQuery() {
        String timestamp = Utils.getTimestamp();

        // href and ref are appended exactly as stored, without encoding; tz, screen and col come
        // from setRequestParams, so setMaterialRequestParams must run before any query is built.
        return hitCollectorAddress + "/_" + timestamp + "/" + queryObject
                + "?l=60"
                + "&id=" + accountId
                + "&sargencoding=" + sArgEncoding
                + "&sarg=" + generateEncodedUrl(sArg)
                + "&fr=" + fr
                + "&fv=" + fv
                + "&tz=" + tz
                + "&href=" + encodedHref
                + "&ref=" + ref
                + "&screen=" + screen
                + "&col=" + col;
    }

    private void executeHttpQuery() {
        String query = generateHttpQuery();
        try {
            // Logs the decoded URL at error level; a decode failure is only logged and the request
            // still goes out.
            Timber.e("G_STREAM request url: " + URLDecoder.decode(query, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
        }
        // The request is asynchronous and both callbacks only log, so a failed send is not retried
        // and execute has already reset the package.
        RequestLib.sendRequest(2, query, new RequestCallback() {
            @Override
            public void onFailure(String e) {
                Timber.e("G_STREAM request failure with error: " + e);
            }

            @Override
            public void onResponse(boolean successful, int httpCode, String body, String message, Headers headers) {
                Timber.e("G_STREAM request response body: " + body);
            }
        });
    }

    private void execute(boolean isFirstNotification) {
        // Returns without sending unless initialized and the first-request flag are both set.
        if (isGemiusStreamPrepared()) return;

        if (isFirstNotification) {
            // The opening request reports a package duration of 0.
            packageDurationInSeconds = 0;
        }

        // The plugin's updateSArgData runs before sArg is rebuilt; afterwards the material offset
        // moves past the last action, e.g. offset 100 and duration 30 become 130, and the package
        // is cleared.
        gemiusStreamPluginInstance.updateSArgData();
        updateSArg();
        executeHttpQuery();
        updateMaterialOffset(materialOffsetInSeconds + actionDurationInSeconds);
        resetPackageVariables(isFirstNotification);
    }

    /**
     * Re-arms the counter after a direct time check while playing; does nothing once the final
     * request is out.
     */
    void startTimerAfterPause() {
        if (!isFinalRequestSent) {
            isEventPlayAfterPause = true;
            useTimeCheckCounter = true;
            initializeTimeCheckRunnable();
            runTimeCheckRunnable();
        }
    }

    /**
     * Records one event: the material offset first advances by the previous duration, then the new
     * duration is measured from the playing stretch, set to 0 when not playing, or taken from a
     * saved seek value. The package is sent only if sArg reaches the byte limit; otherwise the
     * event waits for a time check, completion or quit.
     */
    private void notifyOfEvent(EventType event, long timeOffset) {
        if (!initialized || isFinalRequestSent) {
            return;
        }

        // Buffering while not playing is dropped.
        if (!isPlayingActionNow && event == EventType.BUFFERING) {
            return;
        }

        // Completion and quit stop the worker and set isEventFromSendList, so the next
        // initializeTimeCheckRunnable builds a fresh Runnable.
        if (event == EventType.COMPLETED || event == EventType.QUIT) {
            stopTimeCheckRunnable();
            isEventFromSendList = true;
        } else {
            isEventFromSendList = false;
        }

        if (isPlayingActionNow) {
            updatePlayingEventEndTime();
        }

        // For COMPLETED the duration is not measured here; createEventNotation derives it from the
        // reported position.
        if (event != EventType.COMPLETED) {
            if (!lastEventWasSeekStarted) {
                updateMaterialOffset(materialOffsetInSeconds + actionDurationInSeconds);
                if (isPlayingActionNow) {
                    updateActionDuration();
                } else {
                    actionDurationInSeconds = 0;
                }
            } else {
                actionDurationInSeconds = actionDurationInSecondsFromLastEvent;
                actionDurationInSecondsFromLastEvent = 0;
            }
        } else {
            updateMaterialOffset(materialOffsetInSeconds + actionDurationInSeconds);
        }

        // After a seek start the next event takes its duration from
        // actionDurationInSecondsFromLastEvent, which stays 0 unless removeLastEvent filled it.
        lastEventWasSeekStarted = (event == EventType.SEEK_STARTED);

        String actionNotation = createEventNotation(event, isStartedInThisPackage, timeOffset);

        packageActionsList.add(actionNotation);
        updateSArg();
        // A completion or quit that overflows the limit marks the final request here, so the
        // caller's own final send is then skipped.
        if (isExceedSArgLength()) {
            if (event == EventType.COMPLETED || event == EventType.QUIT) {
                isFinalRequestSent = true;
            }
            execute(false);
        }

        // Only the first notation after a time check goes without the "^p" marker; from here on
        // they carry it again.
        isStartedInThisPackage = true;

        // A new playing stretch starts now, so the next duration is measured from this event.
        if (isPlayingActionNow) {
            updatePlayingEventStartTime();
        }
    }

    /**
     * A second time check within 5 seconds of the last one, from either source, is ignored.
     */
    private void processTimeCheckEventLessThan5Minutes(long currentVideoPosition, long onActionOffset, boolean isPlaying) {
        if (isProcessingTimeCheck) {
            return;
        } else {
            setProcessingTimeCheck();
        }

        stopTimeCheckRunnable();
        updateMaterialOffset(materialOffsetInSeconds + actionDurationInSeconds);

        if (isPlayingActionNow) {
            updatePlayingEventEndTime();
        }
        // When the caller reports playback stopped no duration is counted, and the caller's offset
        // is the starting value that createEventNotation then adjusts.
        if (isPlaying) {
            updateActionDuration();
        } else {
            actionDurationInSeconds = 0;
            actionOffsetInSeconds = onActionOffset;
        }

        // Every time check advances the id and turns id tagging on for all later notations.
        generateNextId();
        useActionId = true;

        String actionNotation = createEventNotation(EventType.TIME_CHECK_DIRECT, isStartedInThisPackage, currentVideoPosition);
        packageActionsList.add(actionNotation);

        if (!isFinalRequestSent) {
            execute(false);
        }

        // Cleared after the send so the first notation of the next package omits "^p".
        isStartedInThisPackage = false;
        packageDurationInSeconds = 0;
        // The timer is restarted only when the caller reports playback running; if a stretch was
        // being timed, its next measurement starts now.
        if (isPlaying) {
            if (isPlayingActionNow) {
                updateActionOffset();
                updatePlayingEventStartTime();
            }
            startTimerAfterPause();
        }
    }

    // Marks a time check as in progress and clears the flag after 5 seconds
    private void setProcessingTimeCheck() {
        isProcessingTimeCheck = true;
        processingTimeCheckHandler.removeCallbacks(processingTimeCheckRunnable);
        processingTimeCheckHandler.postDelayed(processingTimeCheckRunnable, 5000);
    }

    /**
     * Runs on the Handler's thread when the worker reaches 300 seconds; unlike the direct check it
     * always measures a duration and always restarts the timer, even after the final request.
     */
    private void processTimeCheckEventAfter5Minutes(long currentVideoPosition) {
        if (isProcessingTimeCheck) {
            return;
        } else {
            setProcessingTimeCheck();
        }

        stopTimeCheckRunnable();
        updateMaterialOffset(materialOffsetInSeconds + actionDurationInSeconds);
        if (isPlayingActionNow) {
            updatePlayingEventEndTime();
        }

        updateActionDuration();
        generateNextId();
        useActionId = true;

        String actionNotation = createEventNotation(EventType.TIME_CHECK_AFTER_5_MINUTES, isStartedInThisPackage, currentVideoPosition);
        packageActionsList.add(actionNotation);

        if (!isFinalRequestSent) {
            execute(false);
        }

        isStartedInThisPackage = false;
        packageDurationInSeconds = 0;
        if (isPlayingActionNow) {
            updateActionOffset();
            updatePlayingEventStartTime();
        }
        initializeTimeCheckRunnable();
        runTimeCheckRunnable();
    }

    /**
     * Live video gives "0;0;0"; otherwise offset, material offset and duration, e.g. a start at 42
     * seconds gives "0;42;0". "#id" follows once ids are in use, then "!f".
     */
    private String createFirstPlayingEventNotation() {
        StringBuilder actionNotation = new StringBuilder();

        if (isVideoLive) {
            actionNotation.append("0;0;0");
        } else {
            setActions(actionNotation);
        }

        setActionId(actionNotation);

        actionNotation.append("!f");

        return actionNotation.toString();
    }

    /**
     * Builds "offset;material;duration", then "#id" if enabled, "^p" if the package started here,
     * and "$" with the event letter. Example: offset 0, material 10, duration 30, id 3 and PAUSED
     * give "0;10;30#3^p$p".
     */
    private String createEventNotation(EventType event, boolean isStartedInThisPackage, long eventPosition) {
        if (event == EventType.COMPLETED) {
            // The completion duration is the reported position minus the material offset, e.g. 600
            // - 570 = 30.
            actionDurationInSeconds = eventPosition - materialOffsetInSeconds;
        }

        if (actionDurationInSeconds < 0) {
            actionDurationInSeconds = 0;
        }

        updateActionOffset();

        // A time check after expiry makes the package span 300 seconds: a duration of 280 sets the
        // offset to 20, and 20 + 280 = 300.
        if (event == EventType.TIME_CHECK_AFTER_5_MINUTES && (TIME_CHECK - packageDurationInSeconds) != 0) {
            actionOffsetInSeconds = TIME_CHECK - actionDurationInSeconds;
            packageDurationInSeconds = TIME_CHECK;
        }

        packageDurationInSeconds = actionOffsetInSeconds + actionDurationInSeconds;
        // Running total over all packages, read by getSumOfActionDurationInSeconds; neither
        // resetPackageVariables nor notifyOfFirstPlayingEvent clears it.
        sumOfActionDurationInSeconds += actionDurationInSeconds;

        if (packageDurationInSeconds < 0) {
            packageDurationInSeconds = 0;
        } else if (packageDurationInSeconds > TIME_CHECK) {
            packageDurationInSeconds = TIME_CHECK;
        }

        // Marks the package as having an event, which lets updateActionOffset keep non-zero
        // offsets from here on.
        isFirstEventInPackageSend = true;

        StringBuilder actionNotation = new StringBuilder();

        setActions(actionNotation);
        setActionId(actionNotation);

        if (isStartedInThisPackage) {
            actionNotation.append(STARTED_IN_THIS_PACKAGE_CHAR);
            actionNotation.append(PLAYING_CHAR);
        }

        lastEvent = event;
        actionNotation.append(getEndAction(event));

        Timber.d("G_STREAM: " + actionNotation);

        return actionNotation.toString();
    }

    private void setActionId(StringBuilder actionNotation) {
        if (useActionId) {
            actionNotation.append(ACTION_ID_CHAR);
            actionNotation.append(currentActionId);
        }
    }

    private void setActions(StringBuilder actionNotation) {
        actionNotation.append(actionOffsetInSeconds);
        actionNotation.append(SPLIT_CHAR_ACTIONS);
        actionNotation.append(materialOffsetInSeconds);
        actionNotation.append(SPLIT_CHAR_ACTIONS);
        actionNotation.append(actionDurationInSeconds);
    }

    /**
     * Time-check types reach the default branch and get no "$" suffix.
     */
    private String getEndAction(EventType event) {
        String eventName;
        switch (event) {
            case PAUSED:
                eventName = PAUSED_CHAR;
                break;
            case SEEK_STARTED:
                eventName = SEEK_STARTED_CHAR;
                break;
            case COMPLETED:
                eventName = COMPLETED_CHAR;
                break;
            case QUIT:
                eventName = QUIT_CHAR;
                break;
            case BUFFERING:
                eventName = BUFFERING_CHAR;
                break;
            case STOPPED:
                eventName = STOPPED_CHAR;
                break;
            default:
                return "";
        }

        return EVENT_TYPE_CHAR + eventName;
    }

    /**
     * Measured on the unencoded sArg in UTF-8 bytes, so multibyte names reach the limit sooner; if
     * the charset lookup throws, the char length is used.
     */
    private boolean isExceedSArgLength() {
        boolean isExceed;
        try {
            isExceed = sArg.getBytes(StandardCharsets.UTF_8.name()).length >= MAX_SARG_LENGTH;
        } catch (Exception e) {
            Timber.e(e);
            isExceed = sArg.length() >= MAX_SARG_LENGTH;
        }
        return isExceed;
    }

    private void updatePlayingEventStartTime() {
        playingEventStartTime = SystemClock.elapsedRealtime();
    }

    private void updatePlayingEventEndTime() {
        playingEventEndTime = SystemClock.elapsedRealtime();
    }

    private void updatePackageBaseTime() {
        packageBaseTime = SystemClock.elapsedRealtime();
        isPackageBaseTimeToBeSet = false;
    }

    void updateMaterialOffset(long materialOffset) {
        materialOffsetInSeconds = materialOffset;
    }

    /**
     * Before the package's first event the offset is 0; after that it is capped at 300 and
     * otherwise raised to seconds since package start minus the current duration, e.g. 40 elapsed
     * and 30 duration give at least 10.
     */
    private void updateActionOffset() {
        long currentTime = SystemClock.elapsedRealtime();
        long min = (currentTime - packageBaseTime) / 1000;
        long maxValue = min - actionDurationInSeconds;

        if (actionOffsetInSeconds < 0 || !isFirstEventInPackageSend) {
            actionOffsetInSeconds = 0;
        } else if (actionOffsetInSeconds > TIME_CHECK) {
            actionOffsetInSeconds = TIME_CHECK;
        } else if (actionOffsetInSeconds < maxValue) {
            actionOffsetInSeconds = maxValue;
        }
    }

    /**
     * If the stretch would pass the end, the duration becomes the overshoot: total 600, material
     * 590 and measured 20 give 610, so |600 - 610| = 10. Non-numeric totalTime makes
     * Integer.valueOf throw.
     */
    private void updateActionDuration() {
        actionDurationInSeconds = (playingEventEndTime - playingEventStartTime) / 1000;
        if (totalTime != null && !totalTime.isEmpty()) {
            int totalTimeTemp = Integer.valueOf(totalTime);

            if (materialOffsetInSeconds + actionDurationInSeconds > totalTimeTemp && totalTimeTemp != -1) {
                actionDurationInSeconds = Math.abs(totalTimeTemp - (materialOffsetInSeconds + actionDurationInSeconds));
            }
        }
        if (actionDurationInSeconds < 0) {
            actionDurationInSeconds = 0;
        } else if (actionDurationInSeconds > TIME_CHECK) {
            actionDurationInSeconds = TIME_CHECK;
        }
    }

    /**
     * The package base time restarts now whatever caseInit is, because updatePackageBaseTime
     * always runs and clears isPackageBaseTimeToBeSet.
     */
    void resetPackageVariables(boolean caseInit) {
        if (!caseInit) {
            isPackageBaseTimeToBeSet = true;
        }
        isStartedInThisPackage = true;
        isFirstEventInPackageSend = false;
        lastEventWasSeekStarted = false;
        packageActionsList.clear();
        actionDurationInSeconds = 0;
        packageDurationInSeconds = 0;
        actionOffsetInSeconds = 0;
        updatePackageBaseTime();
    }

    /**
     * Joins the notations with "|" and no trailing separator, e.g. "a" and "b" give "a|b"; an
     * empty list gives "".
     */
    private void updateSargActionParameters() {
        sArgActionParameters = "";
        for (int i = 0; i < packageActionsList.size(); i++) {
            sArgActionParameters += packageActionsList.get(i);
            if (i != packageActionsList.size() - 1) {
                sArgActionParameters += SPLIT_SARG_PARAMETERS_CHAR;
            }
        }
    }

    private void updateSArgDurationParameter() {
        sArgDurationParameter = String.valueOf(packageDurationInSeconds);
    }

    private void updateSArgNonFixedParameters() {
        updateSArgDurationParameter();
        updateSargActionParameters();
    }

    private void updateSArg() {
        updateSArgNonFixedParameters();
        // Example: fixed part "v=6|42|Clip|600|800|", duration 30 and one action "0;10;30^p$p"
        // give "v=6|42|Clip|600|800||30|0;10;30^p$p".
        sArg = sArgFixedParameters + SPLIT_SARG_PARAMETERS_CHAR + sArgDurationParameter + SPLIT_SARG_PARAMETERS_CHAR + sArgActionParameters;
    }

    private void generateNextId() {
        currentActionId++;
    }

    /**
     * Drops the last notation only when the last recorded event was a seek start, saving its
     * duration so the next notifyOfEvent reports it instead of measuring.
     */
    void removeLastEvent() {
        if (packageActionsList == null || packageActionsList.size() <= 0) {
            return;
        }
        if (lastEvent == EventType.SEEK_STARTED) {
            String lastAction = packageActionsList.get(packageActionsList.size() - 1);

            if (lastAction != null) {
                actionDurationInSecondsFromLastEvent = fetchActionDurationFromLastEvent(lastAction);
                packageActionsList.remove(packageActionsList.size() - 1);
            }
        }
    }

    /**
     * Reads the third ";" field and cuts it at "#", "^" or "$": "0;10;30#3^p$r" gives 30; text
     * that does not parse is logged and yields 0.
     */
    private long fetchActionDurationFromLastEvent(String lastAction) {
        long actionLength = 0;

        if (lastAction.contains(SPLIT_CHAR_ACTIONS)) {
            String[] actionList = lastAction.split(SPLIT_CHAR_ACTIONS);

            try {
                if (actionList.length > 2) {
                    String actionDurationTemp = actionList[2];

                    if (actionList[2].contains(ACTION_ID_CHAR)) {
                        actionDurationTemp = actionList[2].split(ACTION_ID_CHAR)[0];
                    }

                    if (actionDurationTemp.contains(STARTED_IN_THIS_PACKAGE_CHAR)) {
                        actionDurationTemp = actionDurationTemp.substring(0, actionDurationTemp.indexOf(STARTED_IN_THIS_PACKAGE_CHAR));
                        actionLength = Long.parseLong(actionDurationTemp);
                    } else if (actionDurationTemp.contains(EVENT_TYPE_CHAR)) {
                        actionDurationTemp = actionDurationTemp.substring(0, actionDurationTemp.indexOf(EVENT_TYPE_CHAR));
                        actionLength = Long.parseLong(actionDurationTemp);
                    } else {
                        actionLength = Long.parseLong(actionDurationTemp);
                    }
                }
            } catch (Exception e) {
                Timber.e("Problem with parsing last action duration event " + e);
            }
        }
        return actionLength;
    }

    /**
     * Starts a new play-through: clears the final flag, bumps the static counter, places the
     * opening notation alone in the package and sends it.
     */
    void notifyOfFirstPlayingEvent(long firstPlayingPosition) {
        if (!initialized) {
            return;
        }

        isFinalRequestSent = false;
        counter++;
        timeCheckCounterInSeconds = 0;
        actionDurationInSeconds = 0;
        packageDurationInSeconds = 0;
        actionOffsetInSeconds = 0;

        materialOffsetInSeconds = firstPlayingPosition;

        String firstPlayingEventNotation = createFirstPlayingEventNotation();

        packageActionsList.add(firstPlayingEventNotation);

        // Must be set before execute, which otherwise returns without sending.
        isFirstRequestSent = true;

        execute(true);

        // Then starts timing the playing stretch and the worker thread from the same position.
        notifyOfPlayingEvent(materialOffsetInSeconds);
    }

    void notifyOfPlayingEvent(long videoCurrentPosition) {
        if (isGemiusStreamPrepared()) return;

        // Ignored while a stretch is already timed, so repeated calls do not restart the
        // measurement or the timer.
        if (isPlayingActionNow) {
            return;
        }

        Timber.d("G_STREAM: " + "Playing " + videoCurrentPosition);
        updateActionOffset();
        updatePlayingEventStartTime();
        initializeTimeCheckRunnable();
        runTimeCheckRunnable();
        isPlayingActionNow = true;
    }

    void notifyOfPausedEvent(long videoCurrentPosition) {
        if (isGemiusStreamPrepared()) return;

        notifyOfEvent(EventType.PAUSED, videoCurrentPosition);

        // Start and end times are made equal, so a later updateActionDuration without a new start
        // measures 0.
        if (isPlayingActionNow) {
            updatePlayingEventStartTime();
            updatePlayingEventEndTime();
        }

        // The flag is flipped rather than set to false, so its value after the call depends on its
        // value before.
        isPlayingActionNow = !isPlayingActionNow;
    }

    void notifyOfSeekStartedEvent(long videoCurrentPosition) {
        if (isGemiusStreamPrepared()) return;

        Timber.d("G_STREAM: " + "SeekStarted " + videoCurrentPosition);
        notifyOfEvent(EventType.SEEK_STARTED, videoCurrentPosition);
    }

    void notifyOfCompletedEvent(long videoDuration) {
        if (isGemiusStreamPrepared()) return;

        Timber.d("G_STREAM: " + "Completed " + videoDuration);
        notifyOfEvent(EventType.COMPLETED, videoDuration);

        // Sends the remaining package unless the final request already went out inside
        // notifyOfEvent.
        if (!isFinalRequestSent && !packageActionsList.isEmpty()) {
            isFinalRequestSent = true;
            execute(false);
        }

        // The worker loop is told to stop and queued time-check messages are dropped, so no check
        // follows the final request.
        useTimeCheckCounter = false;
        timeCheckHandler.removeCallbacksAndMessages(null);
    }

    void notifyOfQuitEvent(long videoCurrentPosition, boolean replaceLastPauseEvent) {
        if (isGemiusStreamPrepared()) return;

        Timber.d("G_STREAM: " + "Quit " + videoCurrentPosition);
        // If asked to replace the last pause, the pending "$p" entry is rewritten to "$q" in
        // place, and no new action is added.
        if (packageActionsList != null && packageActionsList.size() > 0 && replaceLastPauseEvent && lastEvent == EventType.PAUSED) {
            String lastAction = packageActionsList.get(packageActionsList.size() - 1);
            if (lastAction != null) {
                String replacedLastAction = lastAction.replace(EVENT_TYPE_CHAR + PAUSED_CHAR, EVENT_TYPE_CHAR + QUIT_CHAR);
                packageActionsList.remove(packageActionsList.size() - 1);
                packageActionsList.add(replacedLastAction);
            }
        } else {
            notifyOfEvent(EventType.QUIT, videoCurrentPosition);
        }

        // When the pause entry was rewritten, notifyOfEvent did not run, so the worker is only
        // stopped through the flag and the cleared messages below.
        if (!isFinalRequestSent && packageActionsList != null && !packageActionsList.isEmpty()) {
            isFinalRequestSent = true;
            execute(false);
        }

        useTimeCheckCounter = false;
        if (timeCheckHandler != null) {
            timeCheckHandler.removeCallbacksAndMessages(null);
        }
    }

    void notifyOfBufferingEvent(long videoCurrentPosition) {
        if (isGemiusStreamPrepared()) return;

        Timber.d("G_STREAM: " + "Buffering " + videoCurrentPosition);
        notifyOfEvent(EventType.BUFFERING, videoCurrentPosition);
    }

    /**
     * Returns true when initialized is false or no first request has been sent; every notify
     * method that calls it returns early on true.
     */
    private boolean isGemiusStreamPrepared() {
        return !initialized || !isFirstRequestSent;
    }

    private enum EventType {
        PAUSED, SEEK_STARTED, COMPLETED, QUIT, BUFFERING, STOPPED, TIME_CHECK_AFTER_5_MINUTES, TIME_CHECK_DIRECT
    }
}
