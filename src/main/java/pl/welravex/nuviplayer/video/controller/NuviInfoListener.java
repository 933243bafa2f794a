/*
 * Reports chunk-load activity and playback progress from the player's info callbacks to the rest
 * of the app. Each chunk load start and completion becomes a BandwidthModel, serialised with Gson
 * and sent to every plugin as a BANDWIDTH_CHUNK notice. Frame counts and the first available-range
 * change are written into RedCDNPlayer's private state through reflection, so RedCDNPlayer's field
 * names must stay in step with the strings used here. The controller's player, plugin list and
 * RedCDN player are captured once in the constructor.
 */
package pl.welravex.nuviplayer.video.controller;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer.SampleSourceTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.upstream.cache.CacheDataSource;

import java.util.List;

import pl.redcdn.player.RedCDNPlayer;
import pl.redcdn.player.RedCDNPlayerListener;
import pl.redcdn.player.players.interfaces.InfoListener;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;
import pl.welravex.nuviplayer.utils.ReflectionUtils;
import pl.welravex.nuviplayer.video.model.BandwidthModel;

import timber.log.Timber;

public class NuviInfoListener implements InfoListener {

    private final VideoModularController controller;
    private final NuviPlayer nuviPlayer;
    private final List<NuviPlugin> nuviPlugins;
    private final RedCDNPlayer redCDNPlayer;

    /**
     * Becomes true after the first available-range change and is never reset, so onPlaybackStarted
     * fires at most once per listener instance.
     */
    private boolean firstRangeLoaded;

    /**
     * The fields keep the references the controller holds at this moment, so the controller must
     * have nuviPlayer, nuviPlugins and redCDNPlayer set before building this listener.
     */
    NuviInfoListener(VideoModularController controller) {
        this.controller = controller;
        this.nuviPlayer = controller.nuviPlayer;
        this.nuviPlugins = controller.nuviPlugins;
        this.redCDNPlayer = controller.redCDNPlayer;
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs) {
        // A load that has only started has no duration or byte count yet, so both are sent as
        // null. The URL is read from the DASH data source; if that lookup fails it is null and the
        // controller's current URL is used instead.
        sendBandwitdhChunkData(getChunkUri(), type, format, mediaStartTimeMs, mediaEndTimeMs,
                SystemClock.elapsedRealtime(), null, null);
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger,
                                Format format, long mediaStartTimeMs, long mediaEndTimeMs,
                                long elapsedRealtimeMs, long loadDurationMs) {
        // Completed loads report the controller's current URL, not the chunk URI, along with the
        // player's own elapsed time, the load duration and the bytes loaded.
        sendBandwitdhChunkData(controller.getCurrentUrl(), type, format, mediaStartTimeMs,
                mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
    }

    @Override
    public void onDecoderInitialized(String arg0, long arg1, long arg2) {
    }

    @Override
    public void onInfo(int arg0, int arg1) {
    }

    @Override
    public void onFramesCount(long rendered, int dropped) {
        Timber.d("frames count: rendered=" + rendered + ", dropped=" + dropped);
        if (redCDNPlayer != null) {
            // Any count above 120 marks the player as working, e.g. rendered=121 sets
            // considerWorking, 120 does not; nothing here sets it back to false.
            if (rendered > 120) {
                ReflectionUtils.setField(RedCDNPlayer.class.getName(), "considerWorking",
                        redCDNPlayer, true);
            }
            // The rendered count is stored on every call, whether or not the threshold was passed.
            ReflectionUtils.setField(RedCDNPlayer.class.getName(), "renderedFramesCount",
                    redCDNPlayer, rendered);
        }

    }

    @Override
    public void onAvailableRangeChanged(int arg0, TimeRange arg1) {
        if (!firstRangeLoaded) {
            // The listener is read from a private field; if it is null, the flag below is still
            // set, so the start notice is skipped for good rather than retried.
            RedCDNPlayerListener listener = (RedCDNPlayerListener) ReflectionUtils
                    .getField(RedCDNPlayer.class.getName(), "mListener", redCDNPlayer);
            if (listener != null) {
                listener.onPlaybackStarted();
            }
            firstRangeLoaded = true;
        }

    }

    @Override
    public void onBufferingUpdate(int arg0) {
    }

    private void sendBandwitdhChunkData(String url, int dataType, Format format,
                                        long mediaStartTimeMs, long mediaEndTimeMs,
                                        long elapsedRealtimeMs, Long loadDurationMs, Long bytesLoaded) {
        BandwidthModel bandwidthModel = new BandwidthModel();
        // A null URL, as from a failed getChunkUri, falls back to the controller's current URL.
        bandwidthModel.setUrl(url == null ? controller.getCurrentUrl() : url);
        bandwidthModel.setDataType(dataType);
        bandwidthModel.setTrackFormat(format);
        bandwidthModel.setMediaStartTimeMs(mediaStartTimeMs);
        bandwidthModel.setMediaEndTimeMs(mediaEndTimeMs);
        bandwidthModel.setElapsedRealtimeMs(elapsedRealtimeMs);
        bandwidthModel.setLoadDurationMs(loadDurationMs);
        // For start events loadDurationMs and bytesLoaded are null; Gson leaves null fields out of
        // the JSON by default.
        bandwidthModel.setBytesLoaded(bytesLoaded);

        // Every plugin gets the same JSON string under the BANDWIDTH_CHUNK type, with null as the
        // second argument.
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.BANDWIDTH_CHUNK, null, NuviApp.getGson().toJson(bandwidthModel));
    }

    /**
     * Walks private fields from the ExoPlayer through videoRenderer, enabledSource, chunkSource
     * and dataSource down to uri. A null link or a source of another type throws; the exception is
     * printed and null is returned.
     */
    private String getChunkUri() {
        String result = null;
        try {
            SampleSourceTrackRenderer videoRenderer = (SampleSourceTrackRenderer) ReflectionUtils.getField(controller.getExoPlayer().getClass().getName(), "videoRenderer", controller.getExoPlayer());
            ChunkSampleSource sampleSource = (ChunkSampleSource) ReflectionUtils.getField(SampleSourceTrackRenderer.class.getName(), "enabledSource", videoRenderer);
            DashChunkSource dashChunkSource = (DashChunkSource) ReflectionUtils.getField(sampleSource.getClass().getName(), "chunkSource", sampleSource);
            CacheDataSource cacheDataSource = (CacheDataSource) ReflectionUtils.getField(dashChunkSource.getClass().getName(), "dataSource", dashChunkSource);
            Uri uri = (Uri) ReflectionUtils.getField(cacheDataSource.getClass().getName(), "uri", cacheDataSource);
            if (uri != null) {
                result = uri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
