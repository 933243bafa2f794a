package pl.welravex.nuviplayer.video.timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.welravex.nuviplayer.http.LicenseResponseCallback;
import pl.welravex.nuviplayer.listener.NextEpisodeInterface;
import pl.welravex.nuviplayer.listener.in.SleepModeInListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.types.NextEpisodeState;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.LicenseUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.controller.ControllerInterface;
import pl.welravex.nuviplayer.video.internet.InternetInterface;
import pl.welravex.requestlib.type.InternetSpeed;
import pl.welravex.requestlib.type.NetworkInfoType;

import timber.log.Timber;

/**
 * Static checks run on each player tick. The state below is shared across all players in the
 * process.
 */
public class TimerTaskController {

    private static final String LABEL_PROGRESSBAR_CHECK = "PROGRESSBAR_CHECK";
    private static final String LABEL_RENEW_LICENSE = "RENEW_LICENSE";
    private static final String INTERNET_SPEED_CHECK = "INTERNET_SPEED_CHECK";
    private static final String PAUSE_TIME_CHECK = "PAUSE_TIME_CHECK";

    // Last values remembered between periodic checks, e.g. the last video position
    private static final Map<String, Long> values = new HashMap<>();
    /**
     * Null until initInternetSpeed runs. Any first reading that is not DISCONNECTED differs from
     * it and is reported.
     */
    private static InternetSpeed internetSpeed;
    private static boolean isBuffering;

    /**
     * Method initializing Internet speed measurement
     */
    public static void initInternetSpeed() {
        internetSpeed = InternetSpeed.UNKNOWN;
    }

    /**
     * Method initializing license renew process measurement by creating specific label
     */
    public static void initRenewLicense() {
        TimeCounter.startTimer(LABEL_RENEW_LICENSE);
    }

    /**
     * Setting initial value for progressbar
     *
     * @param position - time in milliseconds
     */
    public static void initProgressbarCheck(long position) {
        values.put(LABEL_PROGRESSBAR_CHECK, position);
    }

    /**
     * Method initializing pause time measurement
     */
    public static void initPauseTimeCheck() {
        TimeCounter.startTimer(PAUSE_TIME_CHECK);
    }

    /**
     * Method running license renew process
     *
     * @param callback        - result callback
     * @param url             - path where to send request
     * @param renewTime       - time in seconds, indicating how often will run renew
     * @param licenseBodyData - body to send, can be null
     */
    public static void renewLicense(LicenseResponseCallback callback, String url, Integer renewTime, String licenseBodyData) {
        // Before initRenewLicense runs, getSeconds returns Integer.MAX_VALUE, so the first call
        // sends a request at once. For example, with renewTime 600 a request goes out at most once
        // per 600 s of calls.
        if (url != null && !url.isEmpty() && renewTime != null &&
                TimeCounter.getSeconds(LABEL_RENEW_LICENSE) >= renewTime) {

            // Restarted before the request, so the interval counts from sending, whatever the
            // response.
            TimeCounter.startTimer(LABEL_RENEW_LICENSE);

            LicenseUtils.renewLicenseRequest(callback, url, licenseBodyData, true);
            Timber.d("Renew License");
        }
    }

    /**
     * Method checking if progressbar should be visible
     *
     * @param listener  class using to toggle visibility of progressbar
     * @param position  current video position
     * @param pause     flag to indicate if is paused by user or error
     * @param completed flag to indicate if video completed playback
     */
    public static void checkIfRunProgressbar(VideoOutListener listener, long position, boolean pause, boolean completed, ControllerInterface controllerInterface) {
        // Position seen on the previous tick. initProgressbarCheck must run before the first call,
        // because a null value is unboxed in the comparison below.
        Long tmpPosition = values.get(LABEL_PROGRESSBAR_CHECK);
        if (!NetworkInfoType.isInternetConnectionActive()) {
            listener.setProgressBarVisible(true);
        }
        // An unchanged position between ticks while playing counts as a stall and shows the
        // progress bar.
        if (tmpPosition == position && !pause && !completed) {

            listener.setProgressBarVisible(true);
            if (controllerInterface != null) {
                controllerInterface.onBuffering();
                // Set only when a controller exists, so onBufferingEnded follows only an earlier
                // onBuffering.
                isBuffering = true;
            }

        } else {
            if (isBuffering) {
                if (controllerInterface != null)
                    controllerInterface.onBufferingEnded();

                isBuffering = false;
            }
            listener.setProgressBarVisible(false);
        }

        // Kept for the next tick's comparison.
        values.put(LABEL_PROGRESSBAR_CHECK, position);
    }

    /**
     * Method removing played mid-roll ads
     *
     * @param list     of mid-rolls positions
     * @param position current video position
     */
    public static void removeShownMidrollAds(ConcurrentArrayList<Long> list, long position) {
        // Drops every break at or before position without notifying anyone. Matches are collected
        // first and removed afterwards in one call.
        if (list != null) {
            List<Long> tmpList = null;
            for (int i = list.size() - 1; i >= 0; i--) {
                Long pos = list.get(i);
                if (pos <= position) {
                    if (tmpList == null)
                        tmpList = new ArrayList<>();

                    tmpList.add(pos);
                }
            }

            if (tmpList != null)
                list.removeAll(tmpList);
        }
    }

    /**
     * Method checking if mid-roll ads should start
     *
     * @param list       of mid-roll ad positions
     * @param position   current video position
     * @param controller responsible for ads
     * @param playbackSpeedChanged flag to indicate if the playback speed has changed
     * @param internetConnectionActive flag to indicate if the internet connection is active
     */
    public static void checkIfRunMidrollAd(ConcurrentArrayList<Long> list, long position, ControllerInterface controller, boolean playbackSpeedChanged, boolean internetConnectionActive) {
        // Runs only when the internet connection is active and the playback speed has not changed.
        if (internetConnectionActive && (!playbackSpeedChanged && list != null)) {
            List<Long> tmpList = null;
            for (int i = list.size() - 1; i >= 0; i--) {
                Long pos = list.get(i);
                if (pos <= position) {
                    if (tmpList == null)
                        tmpList = new ArrayList<>();

                    tmpList.add(pos);
                }
            }

            if (tmpList != null) {
                if (controller != null) {
                    // The loop walked from the end, so reversing restores the list order for the
                    // controller.
                    Collections.reverse(tmpList);
                    controller.onMidrollBreak(new ConcurrentArrayList<>(tmpList));
                }

                // Due breaks are removed even when controller is null, so they never fire later.
                list.removeAll(tmpList);
            }
        }
    }

    /**
     * Method checking Internet connection if is active
     *
     * @param listener responsible for handling Internet connection
     */
    public static void checkInternetConnection(InternetInterface listener) {
        if (NetworkInfoType.isInternetConnectionActive()) {
            if (listener != null)
                listener.onInternetConnectionActive();
        } else {
            if (listener != null) {
                listener.onInternetConnectionError();

                // Set only when a listener exists. A later speed check then reports the first
                // reading after reconnection.
                internetSpeed = InternetSpeed.DISCONNECTED;
            }
        }
    }

    /**
     * Method checking Internet connection speed
     *
     * @param controller responsible for handling passed speed
     */
    public static void checkInternetConnectionSpeed(ControllerInterface controller) {
        // Samples at most every 5 seconds. Because an unknown timer reads as Integer.MAX_VALUE,
        // the first call samples immediately.
        if (TimeCounter.getSeconds(INTERNET_SPEED_CHECK) >= 5) {

            TimeCounter.startTimer(INTERNET_SPEED_CHECK);

            InternetSpeed nowSpeed = NetworkInfoType.INSTANCE.getConnectionSpeed();

            // DISCONNECTED readings are neither reported nor stored.
            if (nowSpeed != internetSpeed && nowSpeed != InternetSpeed.DISCONNECTED) {
                internetSpeed = nowSpeed;
                if (controller != null) {
                    controller.onInternetConnectionSpeed(nowSpeed);
                }
            }
        }
    }

    /**
     * Method checking if sleep mode should start
     *
     * @param listener        responsible for inform about sleep mode
     * @param pausedByClick   indicates if video is paused by click
     * @param sleepModeVisible indicates if sleep mode view is visible
     * @param startSleep      indicates if sleep mode is allowed
     * @param time            indicates delay of sleep mode initialized
     * @param vrMode          indicates when VR mode is on
     * @param playbackSpeedChanged indicates when playback speed has changed
     * @param adsActive       indicates when ads are active
     */
    public static void checkIfStartSleepMode(SleepModeInListener listener, boolean pausedByClick, boolean sleepModeVisible, boolean startSleep, int time, boolean vrMode, boolean playbackSpeedChanged, boolean adsActive) {
        if (startSleep && (!sleepModeVisible && pausedByClick) && !vrMode && !playbackSpeedChanged && !adsActive) {
            // Restarting the timer makes the event repeat every time seconds while the conditions
            // hold. Before initPauseTimeCheck, it fires on the first qualifying call.
            if (TimeCounter.getSeconds(PAUSE_TIME_CHECK) >= time) {
                TimeCounter.startTimer(PAUSE_TIME_CHECK);

                if (listener != null)
                    listener.onSleepMode();
            }
        }
    }

    /**
     * Method checking if next episode should run
     *
     * @param listener  responsible for inform about next episode run
     * @param position  current video position
     * @param startTime indicates start time of next episode
     * @param state     allows to check if next episode is pending
     * @param playing   indicates if the video is playing
     */
    public static void checkIfStartNextEpisode(NextEpisodeInterface listener, long position, long startTime, NextEpisodeState state, boolean playing) {
        // A startTime of 0 or less disables this. The state is not changed here, so the event
        // fires on every call until the caller moves state away from NOT_STARTED.
        if (state == NextEpisodeState.NOT_STARTED && startTime > 0 && startTime <= position) {
            if (listener != null && playing) {
                listener.onNextEpisode();
            }
        }
    }

    /**
     * Sending playback request for license
     *
     * @param callback        responsible for handling response
     * @param url             this is license path address
     * @param licenseBodyData data to send, can be null
     */
    public static void sendFirstCheckLicenceRequest(LicenseResponseCallback callback, String url, String licenseBodyData) {
        // No timer is checked or started here, so this does not delay the first renewLicense.
        if (url != null && !url.isEmpty()) {
            LicenseUtils.renewLicenseRequest(callback, url, licenseBodyData, true);
        }
    }

    /**
     * Method checking if product placement should be shown
     *
     * @param intro     true while the intro plays; suppresses the check
     * @param listener  responsible for showing product placement in main player
     * @param nuviModel object with all player data
     * @param position  current video position
     * @param prepared  flag to indicate if video is prepared
     */
    public static void checkIfShowProductPlacement(boolean intro, VideoOutListener listener, NuviModel nuviModel, int position, boolean prepared, NextEpisodeState nextEpisodeState) {
        // nuviModel is dereferenced without a null check once a placement listener exists. A true
        // intro suppresses the check.
        if (!intro && listener != null && listener.getProductPlacementListener() != null) {
            listener.getProductPlacementListener().checkIfRunProductPlacement(nuviModel, nuviModel.getProductPlacements(), position, prepared, nextEpisodeState == NextEpisodeState.SHOWN);
        }
    }

    /**
     * Method refreshing media controller \w specific interface with action to refresh menu icons
     *
     * @param listener responsible for propagating event
     */
    public static void refreshMediaControllerMenuIcons(VideoOutListener listener) {
        if (listener != null && listener.getMediaControllerListener() != null) {
            listener.getMediaControllerListener().refreshMediaControllerMenuIcons();
        }
    }
}
