/*
 * Bridges events from a Chromecast session to the local player, its view and its plugins. While
 * casting, the local player is kept paused and the receiver's reported position is tracked. A
 * reported total of 0 counts as an ad, and ad starts and ends are inferred by comparing each
 * update's total with the previous one in totalTime. Ad positions reached on the receiver go to
 * the player through reduceAds. When the session ends, the local player seeks to the last cast
 * position, and if an ad was in progress the matching local ad break is started.
 */
package pl.welravex.nuvinbtheme.view.cast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.welravex.chromecast.CastListener;
import pl.welravex.chromecast.model.CastMediaType;
import pl.welravex.chromecast.model.CastParam;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.types.CastState;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;

import timber.log.Timber;

public class NuviNbChromecastListener implements CastListener {

    /**
     * Keys read from the receiver's custom parameters; settings is a nested object holding
     * quality, audio and subtitles.
     */
    private static final String STREAM_ID = "streamId";
    private static final String CYCLE_ID = "cycleId";
    private static final String SETTINGS = "settings";
    private static final String QUALITY = "quality";
    private static final String AUDIO = "audio";
    private static final String SUBTITLES = "subtitles";

    private final NuviView nuviView;
    private final NuviPlayer nuviPlayer;

    /**
     * Last content position, reported by the receiver or read from the local player; it is
     * restored locally when the session ends.
     */
    private long currentPosition;
    /**
     * Total from the previous time update. It is null until the first update and again after a
     * preroll ends, so the next update can be classified as a new ad start.
     */
    private Long totalTime;
    /**
     * Furthest content position seen; the view shows it in place of the live position while an ad
     * plays.
     */
    private long currentMaxPosition;
    private boolean isCastingPreroll;
    /**
     * Largest ad-reduction value sent so far; changeAdsDisplayed only sends values above it.
     */
    private long maxPositionWithoutAds = 0;
    private boolean isPlaying;
    @ConnectionState
    private int state;
    private static final int PRECISION_MARGIN = 1000;
    private static final String TAG = "Chromecast : ";
    private boolean isInAdMode;

    public NuviNbChromecastListener(final NuviView nuviView, final NuviPlayer nuviPlayer) {
        this.nuviView = nuviView;
        this.nuviPlayer = nuviPlayer;
    }


    @Override
    public void onPrepareCasting() {
        nuviView.setProgressBarVisible(true);
    }

    @Override
    public void onCastSessionStarted(final List<? extends CastParam> castParams) {
        sendEventWithParams(castParams, NuviPluginUtils.CAST_STARTED);
    }

    @Override
    public void onCastSessionEnded(final List<? extends CastParam> castParams) {
        // These steps must run before bindCastingState below, which overwrites state with
        // NOT_CONNECTED and would hide whether the cast was playing or paused.
        nuviPlayer.getVideoController().seekTo((int) currentPosition);
        if (state == ConnectionState.CONNECTED_PAUSED) {
            nuviPlayer.pauseVideo();
        } else if (state == ConnectionState.CONNECTED_PLAYING) {
            nuviPlayer.startVideo();
        }
        bindCastingState(ConnectionState.NOT_CONNECTED);
        sendEventWithParams(castParams, NuviPluginUtils.CAST_ENDED);
    }

    @Override
    public void receiverMediaTypeUpdate(CastMediaType mediaType, JSONObject jsonObject) {
        //Empty
    }


    @Override
    public void setMaterialPosition(int startingPlaybackPosition) {
        this.currentPosition = startingPlaybackPosition;
    }

    @Override
    public void bindCastingState(@ConnectionState int state) {
        this.state = state;
        nuviView.setCastingState(state, isInAdMode);
        // Plugins are notified before finishCastingInAdMode clears isInAdMode, so they receive the
        // ad flag as it was during casting.
        if (state == ConnectionState.NOT_CONNECTED) {
            Timber.d(TAG + "end casting, AD MODE = " + isInAdMode);
            nuviPlayer.setSharingMode(false);
            notifyPlugins(CastState.NOT_CONNECTED, isInAdMode);
            finishCastingInAdMode();
        } else if (nuviView.getViewComponents().isInAdMode()) {
            // Connecting while the local view shows an ad completes the local ad block and sets
            // isInAdMode, so the matching break is started again when casting ends.
            Timber.d(TAG + "Ad in progress");
            startCastingInAdMode();
        }
    }

    private void notifyPlugins(CastState state, boolean isAdMode) {
        if (state != null) {
            // Plugins receive the state's ordinal and the ad flag, both as strings.
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlayer.getVideoController().getNuviPlugins(), NuviPluginUtils.CAST_STATE,
                    null, String.valueOf(state.ordinal()), String.valueOf(isAdMode));
        }
    }

    @Override
    public void onFailedToSetSettingsValue(final int type, String value) {
    }


    @Override
    public void onPlaybackTimeUpdated(final long current, final long total) {
        // The branches compare the previous total with the new one. A first update with total 0
        // while the local player is at 0 is a preroll. A previous total of 600000 followed by 0 is
        // a midroll start. A previous 0 followed by a positive total means the ad ended. A zero
        // total then pins the view at currentMaxPosition; any other total makes the reported time
        // the content position.
        Timber.d(TAG + "current = " + current + " total = " + total);
        //Preroll started
        if (totalTime == null && total == 0 && nuviPlayer.getVideoController().getCurrentPosition() == 0) {
            onPrerollStarted();
            //Midroll started
        } else if (totalTime == null && isInAdMode) {
            onMidrollStarted();
        } else if (totalTime != null && totalTime > 0 && total == 0) {
            onMidrollStarted();
            //Midroll finished
        } else if (totalTime != null && totalTime == 0 && total > 0) {
            onAdFinished();
        }
        //Playing Ad
        if (total == 0) {
            onAdPlaying();
        } else {
            onVideoPlaying(current);
        }
        notifyPlugins(isPlaying ? CastState.CONNECTED_PLAYING : CastState.CONNECTED_PAUSED, (total == 0));
        totalTime = total;
        pauseContentOnDevicefNeeded();
    }

    private void onAdPlaying() {
        nuviView.setCastingPosition(currentMaxPosition);
    }

    private void onPrerollStarted() {
        Timber.d(TAG + "Preroll Started");
        isCastingPreroll = true;
        setSeekBarVisibility(false);
    }

    private void onAdFinished() {
        Timber.d(TAG + "Ad Finished" + " pos: " + currentMaxPosition);
        isInAdMode = false;
        isCastingPreroll = false;
        // Example: if content reached 120000 before the ad, 121000 is recorded and sent to the
        // player.
        reduceAds(currentMaxPosition + PRECISION_MARGIN);
        setSeekBarVisibility(true);
    }

    private void onMidrollStarted() {
        Timber.d(TAG + "Midroll Started" + " pos: " + currentMaxPosition);
        setSeekBarVisibility(false);
    }

    @Override
    public void onVideoCasted() {
        setSeekBarVisibility(true);
        bindCastingState(ConnectionState.CONNECTED_PLAYING);
        if (nuviPlayer != null) {
            nuviPlayer.onVideoCasted();
        }
    }

    private boolean isAdPlaying() {
        return totalTime != null && totalTime == 0;
    }

    @Override
    public void onVideoEnded() {
        //Empty
    }

    @Override
    public void onReattachSession() {
        if (nuviPlayer != null) {
            nuviPlayer.pauseVideo();
        }
    }

    private void onVideoPlaying(final long current) {
        currentPosition = current;
        // Keeps the maximum, so seeking back on the receiver lowers currentPosition but not
        // currentMaxPosition.
        currentMaxPosition = currentMaxPosition < currentPosition ? currentPosition : currentMaxPosition;
        nuviView.setCastingPosition(current);
    }

    @Override
    public void onError(final int errorCode) {
        Timber.d(TAG + "ERROR");
        bindCastingState(ConnectionState.NOT_CONNECTED);
    }

    @Override
    public int getStartingPlaybackPosition() {
        // Caches the local position so it is what the session end restores if the receiver reports
        // nothing newer.
        currentPosition = nuviPlayer.getCurrentPosition();
        return (int) currentPosition;
    }

    @Override
    public void onPlayingStatusChanged(final boolean isPlaying) {
        this.isPlaying = isPlaying;
        bindCastingState(isPlaying ? ConnectionState.CONNECTED_PLAYING : ConnectionState.CONNECTED_PAUSED);
        // During an ad the view stays at currentMaxPosition, as set by onAdPlaying.
        if (!isAdPlaying()) {
            nuviView.setCastingPosition(currentPosition);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        //EMPTY
    }

    @Override
    public void onAttemptingCastSession() {
        setSeekBarVisibility(false);
        nuviPlayer.pauseVideo();
        nuviPlayer.pauseAd();
        nuviPlayer.setSharingMode(true);
    }

    @Override
    public boolean isInAdMode() {
        return isInAdMode;
    }

    @Override
    public void setCustomParam(final JSONObject customParams) {
        // Keys are read in order. A missing key throws and skips the rest, but values already
        // applied stay set.
        try {
            NuviConfig.setCurrentStreamId(customParams.getString(STREAM_ID));
            NuviConfig.setCycleId(customParams.getString(CYCLE_ID));
            final JSONObject settings = customParams.getJSONObject(SETTINGS);
            nuviPlayer.setQualityValue(settings.getString(QUALITY));
            nuviPlayer.setAudioValue(settings.getString(AUDIO));
            nuviPlayer.setSubtitleValue(settings.getString(SUBTITLES));
        } catch (JSONException e) {
            Timber.d( TAG + "Can't fetch custom param from chromecast receiver");
        }
    }

    @Override
    public void changeAdsDisplayed(final Integer currentAdDuration) {
        // The value is scaled by 1000 and padded, so 30 gives 31000. It is sent only if above
        // maxPositionWithoutAds, so this path only raises the recorded value.
        if (currentAdDuration != null && (1000L * currentAdDuration) + PRECISION_MARGIN > maxPositionWithoutAds) {
            reduceAds(1000 * (long) currentAdDuration + PRECISION_MARGIN);
        }
    }

    private void reduceAds(Long duration) {
        maxPositionWithoutAds = duration;
        nuviPlayer.reduceAds(duration);
    }

    private void sendEventWithParams(final List<? extends CastParam> params, final int event) {
        final List<String> stringParams = new ArrayList<>();
        for (CastParam param : params) {
            stringParams.add(param.getParamKey() + "=" + param.getParamValue());
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlayer.getVideoController().getNuviPlugins(), event, null, stringParams.toArray(new String[0]));
    }

    private void startCastingInAdMode() {
        isInAdMode = true;
        nuviPlayer.completeCurrentAdBlock();
    }

    private void finishCastingInAdMode() {
        if (isInAdMode) {
            isInAdMode = false;
            // A preroll resets totalTime so the next update is judged afresh. In either case the
            // local break is started and the video then paused.
            if (isCastingPreroll) {
                Timber.d( TAG + "Preroll Finished");
                isCastingPreroll = false;
                totalTime = null;
                nuviPlayer.getVideoController().startPrerollBreak();
            } else {
                Timber.d( TAG + "Midroll Finished");
                nuviPlayer.getVideoController().startMidrollBreak();
            }
            nuviPlayer.pauseVideo();
        }
    }

    private void setSeekBarVisibility(boolean value) {
        if (nuviView.getViewComponents() != null && nuviView.getViewComponents().getCustomMediaController() != null) {
            nuviView.getViewComponents().getCustomMediaController().setSeekbarVisible(value);
        }
    }
    /**
     * Called after every time update, so any local playback that resumes while casting is paused
     * again.
     */
    private void pauseContentOnDevicefNeeded() {
        if (nuviPlayer.isPlaying()) {
            nuviPlayer.pauseVideo();
            nuviPlayer.pauseAd();
        }
    }
}
