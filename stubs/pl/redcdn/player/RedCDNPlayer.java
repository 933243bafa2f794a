// Stand-in for pl.redcdn.player.RedCDNPlayer, the media player library that plays DASH/HLS/VOD
// streams (a renderer, not served). It decodes and draws nothing: playVideo reads the stream's
// manifest (or MP4 header) from its URL and plays it on the clock through ExtendedExoPlayer, telling
// the listener the states in a real player's order (preparing, buffering, ready, ended), the URL,
// the picture size and bitrate, and errors with the library's codes. Protected (DRM) streams get no
// keys: there is no licence server behind this stand-in.
package pl.redcdn.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.google.android.exoplayer.chunk.Format;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.redcdn.player.models.PlaybackError;
import pl.redcdn.player.models.VideoFile;
import pl.redcdn.player.players.exo.ExtendedExoPlayer;
import pl.redcdn.player.utils.PlayOptions;
import pl.redcdn.player.utils.PlayerEventLogger;
import pl.redcdn.player.widget.CustomMediaController;

public class RedCDNPlayer {
    private static final String TAG = "RedCDNPlayer";
    /** How far ahead of the position the player keeps media buffered. */
    private static final long BUFFER_AHEAD_MS = 30000;
    /** The id of the first quality of a stream that has several: the player picks one itself. */
    private static final String AUTO = "auto";

    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RedCDNPlayer-loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final View container;
    private final CustomMediaController mediaController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaController.MediaPlayerControl playerControls = new PlayerControls();
    private final ExtendedExoPlayer.Listener engineListener = new EngineListener();

    /** The host reads and writes these five fields by reflection, by name. */
    private ExtendedExoPlayer player;
    private RedCDNPlayerListener mListener;
    private boolean considerWorking;
    private long renderedFramesCount;
    private float playerLivePosition;
    private float reportedLivePosition;

    private boolean eventLoggerDisabled;
    private PlayerEventLogger serverSideLogger;
    private RedCdnSubtitlesLayout captionLayout;
    private SubtitlesController subtitlesController;
    private MultiaudioController multiaudioController;
    private List<Format> videoQualities = new ArrayList<>();
    private int selectedVideoQuality;
    private PlayOptions playOptions;
    private boolean startWindow;
    private boolean started;
    private int session;
    private int lastState = ExtendedExoPlayer.STATE_IDLE;
    private List<String> playlist;
    private int playlistIndex;

    public RedCDNPlayer(Activity activity, SurfaceView surfaceView, View container,
                        CustomMediaController mediaController, boolean unused) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.container = container;
        this.mediaController = mediaController;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(container);
        }
    }

    public void disableEventLogger(boolean disable) {
        this.eventLoggerDisabled = disable;
    }

    public void setServerSideLogging(PlayerEventLogger logger) {
        this.serverSideLogger = logger;
    }

    public void setPlayerListener(RedCDNPlayerListener listener) {
        this.mListener = listener;
    }

    public void setCaptionListener(RedCdnSubtitlesLayout layout) {
        this.captionLayout = layout;
        if (subtitlesController != null) {
            subtitlesController.setLayout(layout);
        }
    }

    /** Makes the playback engine; playVideo then plays on it. */
    public void prepare() {
        if (player == null) {
            player = new ExtendedExoPlayer(engineListener);
            lastState = ExtendedExoPlayer.STATE_IDLE;
        }
    }

    public void release() {
        session++;
        if (player != null) {
            player.release();
            player = null;
        }
        lastState = ExtendedExoPlayer.STATE_IDLE;
    }

    public void onStart() {
    }

    public void onStop() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void playVideo(PlayOptions options) {
        VideoFile videoFile = options.getVideoFile();
        if (videoFile == null) {
            throw new IllegalArgumentException("No video file to play");
        }
        prepare();
        this.playOptions = options;
        this.startWindow = options.isStartWindow();
        this.started = false;
        String media = videoFile.getUri().toString();
        playlist = new ArrayList<>();
        playlistIndex = 0;
        if ((videoFile.getType() == 10 || videoFile.getType() == 11) && media.trim().startsWith("[")) {
            try {
                JSONArray items = new JSONArray(media);
                for (int i = 0; i < items.length(); i++) {
                    playlist.add(items.getString(i));
                }
            } catch (JSONException e) {
                reportError(new Media.MediaException(11, 0, null, "Bad playlist: " + media, e));
                return;
            }
            playlistIndex = videoFile.getType() == 11 ? videoFile.getPosition() : 0;
        } else {
            playlist.add(media);
        }
        if (playlistIndex < 0 || playlistIndex >= playlist.size()) {
            reportError(new Media.MediaException(6, 0, null, "No item " + playlistIndex + " in " + media, null));
            return;
        }
        open(localCopy(Uri.parse(playlist.get(playlistIndex))));
    }

    private Uri localCopy(Uri uri) {
        String contentId = playOptions.getLocalContentId();
        String[] storages = playOptions.getLocalFileStorage();
        if (contentId != null && storages != null) {
            for (String storage : storages) {
                File file = new File(new File(storage, contentId), String.valueOf(uri.getLastPathSegment()));
                if (file.isFile()) {
                    return Uri.fromFile(file);
                }
            }
        }
        return uri;
    }

    private void open(Uri uri) {
        final int current = ++session;
        final ExtendedExoPlayer engine = player;
        final long loadStartedAt = SystemClock.elapsedRealtime();
        engine.setPreparing();
        LOADER.execute(() -> {
            try {
                Media media = Media.read(uri, playOptions.getVideoFile().getRequestHeaders());
                handler.post(() -> {
                    if (current == session) {
                        onMediaRead(engine, media, loadStartedAt);
                    }
                });
            } catch (Media.MediaException e) {
                handler.post(() -> {
                    if (current == session) {
                        reportError(e);
                    }
                });
            }
        });
    }

    private void onMediaRead(ExtendedExoPlayer engine, Media media, long loadStartedAt) {
        if (media.protectedContent) {
            log("drm_keys_error", media.uri.toString());
            engine.release();
            if (mListener != null) {
                mListener.onDrmKeysLoadError(new IllegalStateException("No licence for " + media.uri));
            }
            return;
        }
        videoQualities = new ArrayList<>();
        if (media.videoFormats.size() > 1) {
            videoQualities.add(new Format(AUTO, null, -1, -1, -1, -1, -1, -1, null, null));
        }
        videoQualities.addAll(media.videoFormats);
        selectedVideoQuality = 0;
        subtitlesController = new SubtitlesController(media.textTracks, captionLayout);
        multiaudioController = new MultiaudioController(media.audioTracks);
        if (mListener != null) {
            mListener.onUrl(media.uri.toString(), media.type, UUID.randomUUID().toString());
        }
        boolean timeshift = playOptions.hasTimeshift() && playOptions.getTimeshiftDurationMs() > 0;
        engine.open(media.uri, media.type == Media.TYPE_DASH, media.live || timeshift, media.durationMs,
                timeshift ? playOptions.getTimeshiftDurationMs() : media.windowMs,
                timeshift ? -1 : media.availabilityStartTime, startWindow, currentFormat(),
                media.bytesLoaded, loadStartedAt);
        if (mListener != null && currentFormat() != null && currentFormat().bitrate > 0) {
            mListener.onBitrateChanged(currentFormat().bitrate);
        }
    }

    private Format currentFormat() {
        if (videoQualities.isEmpty()) {
            return null;
        }
        Format selected = videoQualities.get(selectedVideoQuality);
        if (!AUTO.equals(selected.id)) {
            return selected;
        }
        Format best = videoQualities.get(1);
        for (Format format : videoQualities) {
            if (format.bitrate > best.bitrate) {
                best = format;
            }
        }
        return best;
    }

    private void reportError(Media.MediaException e) {
        log("error", e.getMessage());
        if (player != null) {
            player.release();
        }
        if (mListener != null) {
            mListener.onError(new PlaybackError(e.code, e.getMessage(), e.atdsErrorCode,
                    e.getCause() != null ? e.getCause().toString() : e.getMessage(), e.diagnosticCode, 0, e));
        }
    }

    private void log(String event, String value) {
        if (!eventLoggerDisabled) {
            Log.d(TAG, event + ": " + value);
        }
        if (serverSideLogger != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("value", value);
            serverSideLogger.logEvent(event, params);
        }
    }

    public MediaController.MediaPlayerControl getPlayerControls() {
        return player != null ? playerControls : null;
    }

    /** Where playback is in the live window: 0 its start, 1 the live edge (for VOD, in the media). */
    public float getLivePosition() {
        applyLivePosition();
        if (player == null) {
            return 0;
        }
        long end = player.getDuration();
        reportedLivePosition = playerLivePosition = end > 0 ? Math.min(1f, (float) player.getCurrentPosition() / end) : 0;
        return playerLivePosition;
    }

    /** A live position written into the player from outside is a request to play from there. */
    private void applyLivePosition() {
        if (player != null && playerLivePosition != reportedLivePosition) {
            reportedLivePosition = playerLivePosition;
            seekLiveTo(playerLivePosition);
        }
    }

    public long getCurrentPosition() {
        applyLivePosition();
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekLiveTo(float position) {
        if (player != null && player.isLive()) {
            player.seekTo((long) (Math.max(0f, Math.min(1f, position)) * player.getTimeshiftRange()));
        }
    }

    public void seekLive() {
        if (player != null && player.isLive()) {
            player.seekTo(player.getTimeshiftRange());
        }
    }

    public boolean canShift() {
        return player != null && player.isLive() && playOptions != null && playOptions.hasTimeshift()
                && player.getTimeshiftRange() > 0;
    }

    public void disableWindowStart() {
        startWindow = false;
    }

    public int getBitrate() {
        Format format = currentFormat();
        return format != null ? format.bitrate : 0;
    }

    public int getSelectedVideoQuality() {
        return selectedVideoQuality;
    }

    public List<Format> getVideoQualityList() {
        return videoQualities;
    }

    public void onVideoQualityChoosen(int position) {
        if (position >= 0 && position < videoQualities.size() && position != selectedVideoQuality) {
            selectedVideoQuality = position;
            Format format = currentFormat();
            if (mListener != null) {
                mListener.onBitrateChanged(format.bitrate);
                if (format.width > 0) {
                    mListener.onVideoSizeChanged(format.width, format.height, 1f);
                }
            }
        }
    }

    public SubtitlesController getSubtitlesController() {
        return subtitlesController;
    }

    public MultiaudioController getMultiAudioController() {
        return multiaudioController;
    }

    private void onStateChanged(boolean playWhenReady, int state) {
        if (mediaController != null) {
            mediaController.onStateChanged(playWhenReady, state);
        }
        if (state == lastState) {
            return;
        }
        lastState = state;
        log("state", String.valueOf(state));
        RedCDNPlayerListener listener = mListener;
        if (listener != null) {
            listener.onStateChange(state);
        }
        if (state == ExtendedExoPlayer.STATE_READY && !started) {
            started = true;
            if (mediaController != null) {
                mediaController.onPlaybackStarted();
            }
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        } else if (state == ExtendedExoPlayer.STATE_ENDED) {
            if (playlistIndex + 1 < playlist.size() && player != null) {
                playlistIndex++;
                open(localCopy(Uri.parse(playlist.get(playlistIndex))));
                return;
            }
            if (mediaController != null) {
                mediaController.onPlaybackEnd();
            }
            if (listener != null) {
                listener.onPlaybackEnd();
            }
        }
    }

    private class EngineListener implements ExtendedExoPlayer.Listener {
        @Override
        public void onError(Exception e) {
            reportError(new Media.MediaException(12, 0, null, e.getMessage(), e));
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            RedCDNPlayer.this.onStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (mListener != null) {
                mListener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
            }
        }
    }

    private class PlayerControls implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public int getDuration() {
            return player != null ? (int) Math.max(0, player.getDuration()) : 0;
        }

        @Override
        public int getCurrentPosition() {
            return (int) RedCDNPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int position) {
            if (player != null) {
                player.seekTo(position);
            }
        }

        @Override
        public boolean isPlaying() {
            return player != null && player.getPlayWhenReady()
                    && (player.getPlaybackState() == ExtendedExoPlayer.STATE_READY
                    || player.getPlaybackState() == ExtendedExoPlayer.STATE_BUFFERING);
        }

        @Override
        public int getBufferPercentage() {
            long duration = player != null ? player.getDuration() : 0;
            return duration > 0 ? (int) (player.getBufferedPosition(BUFFER_AHEAD_MS) * 100 / duration) : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }
}
