// Stand-in for pl.redcdn.player.players.exo.ExtendedExoPlayer, the playback engine inside the media
// player library (a renderer, not served). It keeps the playback state and the position on the
// clock (SystemClock.elapsedRealtime): the position advances while ready and playing, stops while
// paused or buffering, a seek moves it (with a short rebuffer), and a VOD ends at its duration. For
// live streams positions are milliseconds from the start of the timeshift window, which grows with
// the clock. States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. Its listener interfaces
// have the methods that the project's peers of them declare.
package pl.redcdn.player.players.exo;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.SampleSourceTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.upstream.cache.CacheDataSource;

import java.util.List;

import pl.redcdn.player.players.interfaces.InfoListener;

public class ExtendedExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    /** Time taken to fill the buffer after opening or seeking. */
    public static final long BUFFERING_MS = 300;
    public static final int DATA_TYPE_MANIFEST = 2;
    private static final long TICK_MS = 250;
    private static final long FRAMES_REPORT_MS = 1000;
    private static final float DEFAULT_FRAME_RATE = 25;

    public interface Listener {
        void onError(Exception e);

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<?> cues);
    }

    public interface Id3MetadataListener extends pl.redcdn.player.players.interfaces.Id3MetadataListener {
    }

    /** The library's error listener, with the audio underrun report this player adds. */
    public interface InternalErrorListener extends pl.redcdn.player.players.interfaces.InternalErrorListener {
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private InfoListener infoListener;
    private SampleSourceTrackRenderer videoRenderer;
    private int state = STATE_IDLE;
    private boolean playWhenReady = true;
    private boolean live;
    private long durationMs = -1;
    private long windowAtOpenMs;
    private long openedAt;
    private long availabilityStartTime;
    private long positionMs;
    private long anchor;
    private long playedMs;
    private long lastFramesReport;
    private float frameRate = DEFAULT_FRAME_RATE;
    private final Runnable tick = this::tick;
    private final Runnable ready = () -> setState(STATE_READY);

    public ExtendedExoPlayer(Listener listener) {
        this.listener = listener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setPreparing() {
        handler.removeCallbacks(ready);
        setState(STATE_PREPARING);
    }

    /**
     * Opens the media read from uri and starts buffering. A live stream starts at the live edge, or
     * at the start of its window when startAtWindowStart is set.
     */
    public void open(Uri uri, boolean dash, boolean live, long durationMs, long windowMs, long availabilityStartTime,
                     boolean startAtWindowStart, Format videoFormat, long bytesLoaded, long loadStartedAt) {
        this.live = live;
        this.durationMs = live ? -1 : durationMs;
        this.windowAtOpenMs = windowMs;
        this.openedAt = SystemClock.elapsedRealtime();
        this.availabilityStartTime = availabilityStartTime >= 0 ? availabilityStartTime
                : System.currentTimeMillis() - windowMs;
        this.positionMs = live && !startAtWindowStart ? windowMs : 0;
        this.anchor = openedAt;
        this.playedMs = 0;
        this.lastFramesReport = openedAt;
        if (videoFormat != null && videoFormat.frameRate > 0) {
            frameRate = videoFormat.frameRate;
        }
        CacheDataSource dataSource = new CacheDataSource();
        dataSource.open(uri);
        videoRenderer = new SampleSourceTrackRenderer(dash ? new ChunkSampleSource(new DashChunkSource(dataSource)) : null);
        if (infoListener != null) {
            long mediaEnd = live ? windowMs : Math.max(0, durationMs);
            infoListener.onLoadStarted(0, bytesLoaded, DATA_TYPE_MANIFEST, 0, videoFormat, 0, mediaEnd);
            infoListener.onLoadCompleted(0, bytesLoaded, DATA_TYPE_MANIFEST, 0, videoFormat, 0, mediaEnd,
                    openedAt, openedAt - loadStartedAt);
        }
        if (videoFormat != null && videoFormat.width > 0) {
            listener.onVideoSizeChanged(videoFormat.width, videoFormat.height, 0, 1f);
        }
        setState(STATE_BUFFERING);
        handler.postDelayed(ready, BUFFERING_MS);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            rebase();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isLive() {
        return live;
    }

    public long getCurrentPosition() {
        if (!advancing()) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.elapsedRealtime() - anchor, end());
    }

    public long getDuration() {
        return live ? getTimeshiftRange() : durationMs;
    }

    public long getBufferedPosition(long aheadMs) {
        return state == STATE_READY || state == STATE_ENDED ? Math.min(getCurrentPosition() + aheadMs, end())
                : getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            return;
        }
        rebase();
        this.positionMs = Math.max(0, Math.min(positionMs, end()));
        if (state != STATE_BUFFERING) {
            setState(STATE_BUFFERING);
        }
        handler.removeCallbacks(ready);
        handler.postDelayed(ready, BUFFERING_MS);
    }

    /** The length of the timeshift window of a live stream in milliseconds; 0 for VOD. */
    public long getTimeshiftRange() {
        return live ? windowAtOpenMs + SystemClock.elapsedRealtime() - openedAt : 0;
    }

    /** The wall-clock time, in milliseconds, at which the timeshift window starts. */
    public long getAvailabilityStartTime() {
        return availabilityStartTime;
    }

    public TimeRange getAvailableRange() {
        return new TimeRange.StaticTimeRange(0, live ? getTimeshiftRange() : Math.max(0, durationMs));
    }

    public void release() {
        rebase();
        handler.removeCallbacks(tick);
        handler.removeCallbacks(ready);
        state = STATE_IDLE;
        videoRenderer = null;
    }

    private long end() {
        return live ? getTimeshiftRange() : durationMs >= 0 ? durationMs : Long.MAX_VALUE;
    }

    private boolean advancing() {
        return state == STATE_READY && playWhenReady;
    }

    private void rebase() {
        long now = SystemClock.elapsedRealtime();
        if (advancing()) {
            long position = getCurrentPosition();
            playedMs += position - positionMs;
            positionMs = position;
        }
        anchor = now;
    }

    private void setState(int newState) {
        if (state != newState) {
            rebase();
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        handler.removeCallbacks(tick);
        if (advancing()) {
            handler.post(tick);
        }
        listener.onStateChanged(playWhenReady, state);
    }

    private void tick() {
        if (!advancing()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long position = getCurrentPosition();
        if (infoListener != null && now - lastFramesReport >= FRAMES_REPORT_MS) {
            lastFramesReport = now;
            infoListener.onFramesCount((long) ((playedMs + position - positionMs) * frameRate / 1000), 0);
        }
        if (!live && durationMs >= 0 && position >= durationMs) {
            setState(STATE_ENDED);
            return;
        }
        long untilEnd = !live && durationMs >= 0 ? durationMs - position : TICK_MS;
        handler.postDelayed(tick, Math.max(1, Math.min(TICK_MS, untilEnd)));
    }
}
