/*
 * Turns player lifecycle, playback, seek, buffering, ad, network and cast callbacks into
 * notifications on a GemiusStream reporter, each carrying a position in whole seconds. The
 * constructor checks and copies ids from GemiusStreamData, and initialize builds the GemiusStream;
 * most reporting callbacks check it for null and do nothing while it is absent. Flags shared by
 * all callbacks (isVideoPlaying, isSeekingState, videoStatus, videoType) decide whether a callback
 * reports anything. That means results depend on the player calling prepare, start, pause/resume
 * or seek, and then end or destroy, in that order. Positions for live material come from
 * LiveMaterialHelper, not from the player.
 */
package pl.welravex.gemiusstreamlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.welravex.gemiusstreamlib.model.GemiusStreamData;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.gemius.LiveMaterialHelper;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.CastState;
import pl.welravex.nuviplayer.types.PlaylistState;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.TextUtils;

import timber.log.Timber;

/**
 * Implements the whole NuviPlugin callback set; callbacks with empty bodies report nothing, and
 * new reporting code should check gemiusStream for null as the existing callbacks do.
 */
public class GemiusStreamPlugin implements NuviPlugin {
    /**
     * SharedPreferences key under which onCastStarted stores the cast parameters as a string set;
     * onCastStateChanged reads them back and onCastEnded writes null, so the parameters outlive a
     * single callback.
     */
    private static final String CASTING_PARAMS = "casting_params_key";
    /**
     * Minimum gap in milliseconds between two buffering notifications, compared against
     * SystemClock.elapsedRealtime in onBuffering.
     */
    private static final int SENDING_BUFFERING_EVENT_DELAY = 1000;
    private static final int FIRST_PLAY_EVENT_DELAY = 2000;

    /**
     * Material kind: 0 by default, 1 live, 2 360, 3 modular, 4 timeshift; the last setter called
     * wins, so "video_live" followed by "video_timeshift" ends as timeshift.
     */
    private int videoType;
    private String accountId;
    private String treeId;
    private String videoId;
    /**
     * Duration in seconds as text for the fixed parameters; "-1" when it is unknown and for live
     * or timeshift material.
     */
    private String gTotalTime = "-1";
    /**
     * Progress marker: 0 after runOldGemius, 1 after onVideoPrepared, 2 after videoStarted, 3
     * after onVideoEnded. A value of 1 selects the first-play path, and 3 suppresses quit events.
     */
    private int videoStatus;
    /**
     * Whole seconds; for live material this is the LiveMaterialHelper offset, and for timeshift it
     * includes the summed action durations.
     */
    private long videoCurrentPositionInSec;
    private long videoTotalTime;
    /**
     * elapsedRealtime of the last buffering notification; it starts at 0, so the first buffering
     * event is not throttled.
     */
    private long lastBufferingTime;
    /**
     * Wall-clock milliseconds of the last pause that was not caused by seeking;
     * castingStateChanged derives its offset from it.
     */
    private long timeFromLastPauseEvent;
    /**
     * Position captured at cast start; cast callbacks act on VOD only after the position has moved
     * past it.
     */
    private long storedVideoCurrentPositionInSec;
    private CastState currentCastState = CastState.NOT_CONNECTED;

    private boolean isInternetActive;
    private boolean isVideoPlaying;
    /**
     * Set by runOldGemius and cleared once the first playing event is sent, so each GemiusStream
     * gets exactly one first-play notification.
     */
    private boolean movieBeginOneTimeAction;
    /**
     * True between seek start and seek completion or revert; pause and buffering callbacks return
     * early while it is set, so pauses caused by seeking are not reported.
     */
    private boolean isSeekingState;
    /**
     * True when VOD starts past second 0; it feeds the custom parameters built in updateSArgData.
     */
    private boolean isVideoContinued;
    private boolean isChromecastPlaying;
    /**
     * Set when onStopActivity stops the timer, so onResumeActivity restarts only a timer that this
     * plugin stopped.
     */
    private boolean isTimerStopped;
    /**
     * Set by onBackPressed and consumed by the next onStopActivity, which then skips its time
     * check and timer stop.
     */
    private boolean isBackPressed;
    private boolean updatePositionAfterChromecasting;
    /**
     * Remembers that an activity pause already sent a paused event; onDestroy passes it as the
     * replace flag of the quit event and then clears it.
     */
    private boolean replaceLastPauseEvent;
    /**
     * Limits onCastStateChanged to one casting time check per cast session; onCastStarted and
     * onCastEnded reset it.
     */
    private boolean isCastingTimeCheckSent;
    private boolean isActivityFinishing;

    private final Context context;
    private final GemiusStreamData gemiusStreamData;
    private GemiusStream gemiusStream;

    /**
     * Checks the data at once, so the constructor throws IllegalStateException instead of
     * producing an instance without account or video id.
     */
    public GemiusStreamPlugin(Context context, GemiusStreamData data) {
        this.gemiusStreamData = data;
        this.context = context;
        setProgramData();
    }

    private void setProgramData() {
        if (gemiusStreamData == null) {
            throw new IllegalStateException("Gemius Stream Gemius Data not set");
        }

        // The plugin's own fields are still null when the constructor runs, so the first half of
        // each check always holds here and the ids in gemiusStreamData must be non-empty.
        if ((getAccountId() == null || getAccountId().equals("")) && (gemiusStreamData.getAccountId() == null || gemiusStreamData.getAccountId().equals(""))) {
            throw new IllegalStateException("Gemius Stream Account ID not set");
        }

        if ((getVideoId() == null || getVideoId().equals("")) && (gemiusStreamData.getVideoId() == null || gemiusStreamData.getVideoId().equals(""))) {
            throw new IllegalStateException("Gemius Stream Video ID not set");
        }

        setAccountId(gemiusStreamData.getAccountId());
        setTreeId(gemiusStreamData.getTreeId());
        // Tree id is not checked; getTreeId turns a null into an empty string.
        setVideoId(gemiusStreamData.getVideoId());

    }

    @Override
    public void initialize(NuviPlayer player) {
        // The player argument is never read, which is why onVideoChanged can call this with null;
        // only the RequestLib system id is required.
        if (TextUtils.isEmpty(RequestLib.getSystemId())) {
            throw new IllegalStateException("System ID should be set before initialized");
        }
        runOldGemius();
    }

    public boolean isActivityFinishing() {
        return isActivityFinishing;
    }

    /**
     * Integer division truncates: 1999 ms gives 1 s and -500 ms gives 0.
     */
    private int msToSeconds(long ms) {
        return (int) (ms / 1000);
    }

    @Override
    public void onResumeActivity() {
        isActivityFinishing = false;
        // Restarts only a timer that onStopActivity stopped, and only while a reporter exists.
        if (isTimerStopped && gemiusStream != null) {
            gemiusStream.startTimerAfterPause();
            isTimerStopped = false;
        }
    }

    @Override
    public void onPauseActivity() {
        // The live offset must be frozen in LiveMaterialHelper before the pause position is taken.
        calculateVideoPositionForLiveMaterial();
        if (isVideoPlaying) {
            pauseGemius(videoCurrentPositionInSec);
            // Lets the quit sent from onDestroy replace this paused event.
            replaceLastPauseEvent = true;
        }
        isVideoPlaying = false;
    }

    @Override
    public void onStopActivity() {
        // After a back press, this stop skips the time check and the timer stop; the flag is
        // cleared either way.
        if (gemiusStream != null && !isBackPressed) {
            gemiusStream.sendTimeCheck(videoCurrentPositionInSec, gemiusStream.getActionOffsetInSeconds(), false);
            gemiusStream.stopTimer();
            isTimerStopped = true;
        }
        isBackPressed = false;
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    public void onDestroy() {
        // Refreshes the live offset so the quit event carries the current live position.
        if (isVideoLive()) {
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        }
        // No quit event once completion has been reported (status 3).
        if (videoStatus != 3) {
            quitOldGemius(true, replaceLastPauseEvent, videoCurrentPositionInSec);
        }
        // Drops the reporter; callbacks that check it for null become no-ops until initialize
        // builds a new one.
        gemiusStream = null;
        replaceLastPauseEvent = false;
        isActivityFinishing = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void startVideo(String videoData) {
    }

    @Override
    public void startNextVideo() {

    }

    @Override
    public void adRetrieveVast(String vastData) {
    }

    @Override
    public void startPreviousVideo() {

    }

    @Override
    public void videoError(Integer what, String extra) {
    }

    @Override
    public void startRecommendation(String recommendationData) {
    }

    @Override
    public void onAdEventOccured(List<String> events) {
    }

    @Override
    public void onPlayerPaused() {
        // A pause during seeking is ignored because onSeekingStarted already reported the seek.
        if (isSeekingState) {
            return;
        }
        // Wall-clock time that castingStateChanged subtracts from the current time to get its
        // offset.
        timeFromLastPauseEvent = System.currentTimeMillis();
        calculateVideoPositionForLiveMaterial();
        if (isVideoPlaying) {
            pauseGemius(videoCurrentPositionInSec);
        }
        isVideoPlaying = false;
    }

    @Override
    public void onPlayerResumed() {
        videoStarted();
    }

    @Override
    public void onPlayerStarted() {
        videoStarted();
    }

    @Override
    public void onSeekingStarted(long position) {
        if (gemiusStream != null) {
            // Set before the notification so pause and buffering callbacks fired by the seek are
            // suppressed.
            isSeekingState = true;
            videoCurrentPositionInSec = getVideoCurrentPositionInSec(position);
            gemiusStream.notifyOfSeekStartedEvent(videoCurrentPositionInSec);
        }
    }

    @Override
    public void onSeekingReverted() {
        if (gemiusStream != null && isSeekingState) {
            // Takes back the seek-start event queued by onSeekingStarted; it does nothing if no
            // seek is in progress.
            gemiusStream.removeLastEvent();
            isSeekingState = false;
        }
    }

    @Override
    public void onSeekingCompleted(long position) {
        if (gemiusStream != null) {
            videoCurrentPositionInSec = getVideoCurrentPositionInSec(position);
            // Reports the seek end at the new position, then a playing event at that position; the
            // seeking flag is cleared only afterwards.
            gemiusStream.setSeekComplete(videoCurrentPositionInSec);

            notifyGemiusOfPlayingEvent(videoCurrentPositionInSec);
            isSeekingState = false;
        }
    }

    @Override
    public void updateCurrentPosition(long currentPosition) {
        // Keeps the position current without reporting; timeshift positions are adjusted in
        // getVideoCurrentPositionInSec.
        videoCurrentPositionInSec = getVideoCurrentPositionInSec(currentPosition);
    }

    @Override
    public void setCustomParameters(List<String> preparedCustomParameters) {
        if (preparedCustomParameters == null) {
            return;
        }

        // Matches by prefix; "duration=125500" gives 125 s. A bad entry, such as one with no "="
        // or a non-numeric value, is logged and the rest are still processed.
        for (String param : preparedCustomParameters) {
            try {
                if (param.startsWith("video_360")) {
                    setVideo360();
                } else if (param.startsWith("video_live")) {
                    setVideoLive();
                } else if (param.startsWith("video_timeshift") || param.startsWith("video_startover")) {
                    setVideoTimeshift();
                } else if (param.startsWith("duration")) {
                    videoTotalTime = msToSeconds(Long.parseLong(param.split("=")[1]));
                }
            } catch (Exception e) {
                Timber.e("Parameter " + param + " error " + e);
            }
        }
    }

    @Override
    public void onVolumeChanged(int percents) {
        // Refreshes only the live position; no event is sent. onResolutionChanged and
        // onQualityChanged do the same.
        if (isVideoLive()) {
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        }
    }

    @Override
    public void onResolutionChanged(String resolution) {
        if (isVideoLive()) {
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float ratio) {

    }

    @Override
    public void onPlaylistStateChange(PlaylistState state) {

    }

    @Override
    public void adInteractiveStatusChanged(String adType, String status) {
    }

    @Override
    public void adCompleted() {
        //nothing to do
    }

    @Override
    public void adTimeUpdate(long position) {
        //nothing to do
    }

    @Override
    public void adActivated() {
        //nothing to do
    }

    @Override
    public void adDeactivated() {
        //nothing to do
    }

    @Override
    public void adSendImpression(String tracker) {
        //nothing to do
    }

    @Override
    public void adSendError(String tracker) {
        //nothing to do
    }

    @Override
    public void adTimeout() {
        //nothing to do
    }

    @Override
    public void adError() {
        //nothing to do
    }

    @Override
    public void onLectorChanged(String lector, String lang) {
    }

    @Override
    public void onSubtitlesChanged(String subtitles, String lang) {
    }

    @Override
    public void onQualityChanged(String quality, String value) {
        if (isVideoLive()) {
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        }
    }

    @Override
    public void sendNewRelicAdData(String data) {
        //nothing to do
    }

    @Override
    public void startAdSelf() {
        //nothing to do
    }

    @Override
    public void startAdIMA(String data) {
        //nothing to do
    }

    @Override
    public void endAdSelf() {
        //nothing to do
    }

    @Override
    public void adPrerollStarted() {
    }

    @Override
    public void adMidrollStarted() {
    }

    @Override
    public void adPostrollStarted() {
    }

    @Override
    public void adMidrollBlockStarted() {
        // Clears the playing flag so pause paths send no second paused event while ads run; the
        // preroll and postroll block callbacks do the same.
        isVideoPlaying = false;
    }

    @Override
    public void adPrerollBlockStarted() {
        isVideoPlaying = false;
    }

    @Override
    public void adPostrollBlockStarted() {
        isVideoPlaying = false;
    }

    @Override
    public void adCompletedBlock() {
        if (isVideoLive()) {
            // Restarts live offset tracking after the ad block.
            LiveMaterialHelper.getInstance().playingMaterial();
        }
    }

    @Override
    public void adPause() {
        //Do nothing
    }

    @Override
    public void adResume() {
        //Do nothing
    }

    @Override
    public void adModelSet(String adModel) {
        //Do nothing
    }

    @Override
    public void adBackToVideo(String data) {
        // Always marks the content as playing and sends a playing event plus a timer restart at
        // the stored position.
        isVideoPlaying = true;
        startGemius(videoCurrentPositionInSec);
    }

    @Override
    public void playlistDownloaded() {
    }

    @Override
    public void onPlayerSizeChanged(Integer width, Integer height) {
    }

    @Override
    public void onVideoPrepared() {
        // Status 1 makes the next videoStarted take the first-play path in startGemiusStatistics.
        videoStatus = 1;
    }

    @Override
    public void onBandwidthChunkSample(String sample) {

    }

    @Override
    public void onBeforeCasting() {
        //Do nothing
    }

    @Override
    public void onUp18DialogClicked(boolean accepted) {
    }

    @Override
    public void onVideoChanged() {
        // Quits the current material unless it completed, then builds a fresh reporter unless the
        // current one was never used (status 0); initialize still throws without a system id.
        if (videoStatus != 3) {
            quitOldGemius(true, false, videoCurrentPositionInSec);
        }
        if (videoStatus != 0) {
            initialize(null);
        }
    }

    /**
     * Sends a playing event at the given position, then restarts the timer.
     */
    private void startGemius(long videoCurrentPositionInSec) {
        if (gemiusStream != null) {
            notifyGemiusOfPlayingEvent(videoCurrentPositionInSec);
            gemiusStream.startTimerAfterPause();
        }
    }

    @Override
    public void runMidrollBreak(List<Long> adPositionsInSeconds) {
        // Freezes the live position and reports a pause only if content was playing.
        calculateVideoPositionForLiveMaterial();
        if (isVideoPlaying) {
            pauseGemius(videoCurrentPositionInSec);
        }
        isVideoPlaying = false;
    }

    @Override
    public void runPrerollBreak() {
        // Unlike a midroll, only captures the live position and clears the playing flag; no paused
        // event is sent.
        calculateVideoPositionForLiveMaterial();
        isVideoPlaying = false;
    }

    @Override
    public void runPostrollBreak() {
        isVideoPlaying = false;
    }

    @Override
    public void onVideoEnded() {
        if (gemiusStream != null) {
            // Reports completion at the full duration, except for live material, whose helper
            // offset overwrites it. Status 3 then suppresses later quit events from onDestroy,
            // onVideoChanged and setVideoEnded.
            videoCurrentPositionInSec = videoTotalTime;
            calculateVideoPositionForLiveMaterial();
            isVideoPlaying = false;
            videoStatus = 3;
            gemiusStream.notifyOfCompletedEvent(videoCurrentPositionInSec);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public int getPriority() {
        // Priority value handed to the NuviPlayer plugin host.
        return 5;
    }

    @Override
    public void onSurfaceReady() {
    }

    @Override
    public void onPlaceholderClicked() {
    }

    /**
     * All callers pass true for notifyQuitEvent, so the quit is sent whenever a reporter exists.
     */
    private void quitOldGemius(boolean notifyQuitEvent, boolean replaceLastPauseEvent, long currentPosition) {
        if (gemiusStream != null && notifyQuitEvent) {
            gemiusStream.notifyOfQuitEvent(currentPosition, replaceLastPauseEvent);
        }
    }

    private void pauseGemius(long currentPosition) {
        if (gemiusStream != null) {
            long pausePosition = currentPosition;
            // Clamps non-positive positions to 0, so -3 is reported as 0.
            if (pausePosition > 0) {
                gemiusStream.notifyOfPausedEvent(pausePosition);
            } else {
                gemiusStream.notifyOfPausedEvent(0);
            }
        }
    }

    private void startPlaybackStatistics(boolean isVideoPlaying, long videoCurrentPositionInSec) {
        if (gemiusStream != null) {
            // Only VOD contributes a duration; live and timeshift pass 0, which
            // setGemiusTotalTimeDuration stores as "-1".
            setGemiusTotalTimeDuration(!isVideoLive() && !isVideoTimeshift() ? videoTotalTime : 0);
            gemiusStream.setVideoLiveType(isVideoLive() && !isVideoTimeshift());
            if (movieBeginOneTimeAction) {
                // Only VOD can count as continued, for example when it starts at 42 s; live and
                // timeshift are always false.
                isVideoContinued = isVideoLive() || isVideoTimeshift() ? false : (videoCurrentPositionInSec > 0);
                // The fixed parameters are rebuilt before the first event so they include
                // gTotalTime and the continued flag just computed.
                updateSArgData();
                // Plain live material reports its first play at 0, and every other kind at the
                // current position.
                gemiusStream.notifyOfFirstPlayingEvent(isVideoLive() && !isVideoTimeshift() ? 0 : videoCurrentPositionInSec);
                movieBeginOneTimeAction = false;
            } else if (isVideoPlaying) {
                notifyGemiusOfPlayingEvent(videoCurrentPositionInSec);
                gemiusStream.startTimerAfterPause();
            }
        }
    }

    /**
     * Reapplies cast parameters read back from SharedPreferences and sends a casting time check;
     * null or empty sets do nothing.
     */
    private void sendTimeCheckWhenMaterialIsCasting(Set<String> preferences) {
        if (preferences != null && !preferences.isEmpty() && gemiusStreamData != null) {
            gemiusStreamData.setAdditionalChromecastParameters(new ArrayList<>(preferences));
            updateSArgData();
            castingStateChanged();
        }
    }


    private void startGemiusStatistics(boolean wasPlaying, long videoCurrentPositionInSec) {
        // Only a prepared-but-not-started material (status 1) goes through
        // startPlaybackStatistics. Every other status sends a plain playing event without
        // rebuilding the fixed parameters.
        if (videoStatus == 1) {
            startPlaybackStatistics(wasPlaying, videoCurrentPositionInSec);
        } else {
            if (gemiusStream != null) {
                gemiusStream.notifyOfPlayingEvent(videoCurrentPositionInSec);
            }
        }
    }

    private void runOldGemius() {
        if (gemiusStreamData != null) {
            // Arms the one-time first play and resets the live helper. The live flag passed to the
            // builder reads videoType now, so setCustomParameters must run first for the flag to
            // take effect here.
            movieBeginOneTimeAction = true;
            LiveMaterialHelper.reinitInstance();
            gemiusStream = new GemiusStream.Builder()
                    .setGemiusStreamPlugin(this)
                    .setAccountId(getAccountId())
                    .setPoint(gemiusStreamData.getScreenSize())
                    .setVideoLive(isVideoLive() && !isVideoTimeshift())
                    .build();
            gemiusStream.setMaterialRequestParams(gemiusStreamData.getRef(), gemiusStreamData.getEncodedHref());
            // Status 0 means the reporter exists but the material has not been prepared yet.
            videoStatus = 0;
        }
    }

    private void notifyGemiusOfPlayingEvent(long videoCurrentPositionInSec) {
        if (gemiusStream != null) {
            // Builds the fixed parameters on demand if the reporter has none yet.
            if (!gemiusStream.hasSArgFixedParametersV6()) {
                updateSArgData();
            }
            gemiusStream.notifyOfPlayingEvent(videoCurrentPositionInSec);
        }
    }

    private void setGemiusTotalTimeDuration(long totalTime) {
        if (totalTime > 0) gTotalTime = String.valueOf(totalTime);
        else gTotalTime = "-1";
    }

    /**
     * Recomputes the fixed parameters from the ids, gTotalTime, the 360 and continued flags, and
     * the current counter; it is called again whenever any of these or the cast parameters change.
     */
    public void updateSArgData() {
        if (gemiusStream != null && gemiusStreamData != null) {
            gemiusStream.setSargFixedParameters(getTreeId(), getVideoId(), gTotalTime, gemiusStreamData.toStringGemiusCustomParameters(context, isVideo360(), isVideoContinued, gemiusStream.getCounter()));
        }
    }

    private void calculateVideoPositionForLiveMaterial() {
        if (isVideoLive()) {
            // Marks the live material paused before reading its offset, so the offset stops
            // advancing.
            LiveMaterialHelper.getInstance().pausedMaterial();
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        }
    }

    private int getVideoCurrentPositionInSec(long currentVideoPositionInMs) {
        // For timeshift, the millisecond position is multiplied by videoTotalTime before
        // conversion. For example, total 100 and position 2500 give 250000, which is 250 s, and
        // the summed action durations are then added.
        if (isVideoTimeshift() && gemiusStream != null) {
            return (int) (msToSeconds(getTimeshiftCurrentPosition(currentVideoPositionInMs)) + gemiusStream.getSumOfActionDurationInSeconds());
        } else {
            return msToSeconds(currentVideoPositionInMs);
        }
    }

    private long getTimeshiftCurrentPosition(long currentPosition) {
        return videoTotalTime * currentPosition;
    }

    public long getCurrentVideoTime() {
        return videoCurrentPositionInSec;
    }

    private String getAccountId() {
        return accountId;
    }

    private void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private String getTreeId() {
        return treeId == null ? "" : treeId;
    }

    private void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    private String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setRef(String ref) {
        if (gemiusStreamData != null) {
            gemiusStreamData.setRef(ref);
        }
    }

    public void setEncodedHref(String encodedHref) {
        if (gemiusStreamData != null) {
            gemiusStreamData.setEncodedHref(encodedHref);
        }
    }

    public void setGemiusCustomParameters(HashMap<String, String> gemiusCustomParameters) {
        if (gemiusStreamData != null) {
            gemiusStreamData.setGemiusCustomParameters(gemiusCustomParameters);
        }
    }

    public void addAllToGemiusCustomParameters(HashMap<String, String> gemiusCustomParameters) {
        if (gemiusStreamData != null) {
            gemiusStreamData.addAllToGemiusCustomParameters(gemiusCustomParameters);

        }
    }

    public HashMap<String, String> getGemiusCustomParameters() {
        if (gemiusStreamData != null) {
            return gemiusStreamData.getGemiusCustomParameters();
        } else {
            return new HashMap<>();
        }
    }

    public boolean isInvoked() {
        // False right after initialize and true once the material has been prepared, started or
        // completed.
        return videoStatus != 0;
    }

    public void setVideoEnded() {
        // Sends a quit with the replace flag set, unless completion was already reported.
        if (videoStatus != 3) {
            quitOldGemius(true, true, videoCurrentPositionInSec);
        }
    }

    public void setVideo360() {
        videoType = 2;
    }

    public void setVideoLive() {
        videoType = 1;
    }

    public void setVideoTimeshift() {
        videoType = 4;
    }

    public void setVideoModular() {
        videoType = 3;
    }

    public void setCounter(int counter) {
        if (gemiusStream != null) {
            gemiusStream.setCounter(counter);
        }
    }

    public int getCounter() {
        // Returns 0 before initialize and after onDestroy.
        return gemiusStream != null ? gemiusStream.getCounter() : 0;
    }

    private boolean isVideoLive() {
        return videoType == 1;
    }

    private boolean isVideoTimeshift() {
        return videoType == 4;
    }

    private boolean isVideo360() {
        return videoType == 2;
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
    }

    @Override
    public void onCastStateChanged(CastState state, boolean identificationResult) {
        if (gemiusStream != null) {
            // Counts both the playing and the paused connected states as cast playback.
            isChromecastPlaying = state == CastState.CONNECTED_PLAYING || state == CastState.CONNECTED_PAUSED;
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Parameters saved by onCastStarted; null if casting has not started or has ended.
            Set<String> stringSet = preferences.getStringSet(CASTING_PARAMS, null);
            // Resumes reporting when the cast device plays and this plugin thinks the content is
            // paused. This requires a failed identification or live/timeshift material, and for
            // VOD the position must have moved past the one stored at cast start. It goes through
            // onPlayerStarted, so videoStarted's bookkeeping applies.
            if (!isVideoPlaying && (!identificationResult || isVideoLive() || isVideoTimeshift()) && state == CastState.CONNECTED_PLAYING && (storedVideoCurrentPositionInSec < videoCurrentPositionInSec || isVideoLive() || isVideoTimeshift())) {
                onPlayerStarted();
                // Starts the timer only if it is not already running.
                if (!gemiusStream.isTimerWorking()) {
                    gemiusStream.startTimerAfterPause();
                }
            } else if (isVideoPlaying && !identificationResult && state == CastState.CONNECTED_PAUSED) {
                onPlayerPaused();
                if (!gemiusStream.isTimerWorking()) {
                    gemiusStream.startTimerAfterPause();
                }
            }

            // Sends one casting time check per session, only after the reporter's first request
            // has been sent; the VOD offset is updated first.
            if ((storedVideoCurrentPositionInSec < videoCurrentPositionInSec || isVideoLive() || isVideoTimeshift()) && !isCastingTimeCheckSent && gemiusStream.isFirstRequestSent()) {
                if (!isVideoLive() && !isVideoTimeshift()) {
                    gemiusStream.updateMaterialOffset(videoCurrentPositionInSec);
                }
                sendTimeCheckWhenMaterialIsCasting(stringSet);
            }
        }
    }

    @Override
    public void onContinueWatchingDialogClick(int clickedButton) {
    }

    @Override
    public void onBufferingEnded() {
        if (isSeekingState) {
            return;
        }
        if (isVideoLive()) {
            LiveMaterialHelper.getInstance().playingMaterial();
        }
        if (isVideoPlaying) {
            notifyGemiusOfPlayingEvent(videoCurrentPositionInSec);
        }
    }

    @Override
    public void onBuffering() {
        // Skipped while seeking and at position 0, and throttled to one event per second. With the
        // last event at 5000 ms, a call at 5800 is dropped and one at 6001 is sent.
        if (gemiusStream != null && !isSeekingState && lastBufferingTime + SENDING_BUFFERING_EVENT_DELAY < SystemClock.elapsedRealtime() && videoCurrentPositionInSec > 0) {
            calculateVideoPositionForLiveMaterial();
            lastBufferingTime = SystemClock.elapsedRealtime();
            gemiusStream.notifyOfBufferingEvent(videoCurrentPositionInSec);
        }
    }

    @Override
    public void onInternetConnectionActive() {
        // Sends a playing event only when going from inactive to active; the flag starts false, so
        // the first call also sends one.
        if (!isInternetActive) {
            notifyGemiusOfPlayingEvent(videoCurrentPositionInSec);
        }
        isInternetActive = true;
    }

    @Override
    public void onInternetConnectionError() {
        isInternetActive = false;
    }

    @Override
    public void onCastStarted(List<String> preparedParameters) {
        if (gemiusStream != null && gemiusStreamData != null) {
            // Resets the once-per-session check and stores the position that onCastStateChanged
            // compares against.
            isCastingTimeCheckSent = false;
            storedVideoCurrentPositionInSec = videoCurrentPositionInSec;
            isChromecastPlaying = true;
            // preparedParameters must not be null here, because the LinkedHashSet constructor
            // rejects null; the set keeps the list's order.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(CASTING_PARAMS, new LinkedHashSet<>(preparedParameters)).apply();
            gemiusStreamData.setAdditionalChromecastParameters(preparedParameters);
            updateSArgData();
            castingStateChanged();
        }
    }

    @Override
    public void onCastEnded(List<String> preparedParameters) {
        if (gemiusStream != null && gemiusStreamData != null) {
            // The time check is sent before the cast parameters are cleared, so it still carries
            // them.
            castingStateChanged();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(CASTING_PARAMS, null).apply();
            gemiusStreamData.setAdditionalChromecastParameters(null);
            updateSArgData();
            isCastingTimeCheckSent = false;
            isChromecastPlaying = false;
            storedVideoCurrentPositionInSec = 0;
        }
    }

    private void castingStateChanged() {
        if (gemiusStream != null) {
            isCastingTimeCheckSent = true;
            // The offset is the wall-clock seconds since the last pause that was not caused by
            // seeking.
            gemiusStream.sendTimeCheck(videoCurrentPositionInSec, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - timeFromLastPauseEvent), true);
        }
    }

    private void videoStarted() {
        // Live material marks the helper as playing and reads its offset; timeshift jumps to
        // videoTotalTime.
        if (isVideoLive()) {
            LiveMaterialHelper.getInstance().playingMaterial();
            videoCurrentPositionInSec = msToSeconds(LiveMaterialHelper.getInstance().getCurrentMaterialOffset());
        } else if (isVideoTimeshift()) {
            videoCurrentPositionInSec = videoTotalTime;
        }

        // The previous playing state is passed in before the flags change, so
        // startPlaybackStatistics can tell a resume from a first start.
        startGemiusStatistics(isVideoPlaying, videoCurrentPositionInSec);
        videoStatus = 2;
        isVideoPlaying = true;

    }
}
