package pl.welravex.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.welravex.chromecast.model.CastMediaType;
import pl.welravex.chromecast.model.CastParam;
import pl.welravex.chromecast.model.CastingMaterialProvider;
import pl.welravex.chromecast.model.CastingMetaData;
import pl.welravex.chromecast.model.SubtitleModel;
import pl.welravex.chromecast.view.CustomMediaRouteDialogFactory;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.types.Pair;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.QualityPaths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {CastStandIn.CONTEXT, CastStandIn.BUTTON_FACTORY},
        shadows = {CastStandIn.ShadowCastContext.class, CastStandIn.ShadowCastButtonFactory.class})
public class ChromeCastTest {
    private static final String VOD_720 = "http://127.0.0.1/vod/film_720.mp4?token=t1";

    private final List<String> events = new ArrayList<>();
    private Context context;
    private MediaRouteButton button;

    @Before
    public void setUp() {
        CastStandIn.reset();
        NuviApp.init(RuntimeEnvironment.getApplication());
        context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        button = new MediaRouteButton(context);
    }

    private ChromeCast cast(CastingMaterialProvider provider) {
        ChromeCast chromeCast = new ChromeCast(new Session(), provider, "5A3B9C01");
        chromeCast.init(context, button, new Listener());
        return chromeCast;
    }

    private static NuviModel vodWithSubtitles() {
        MaterialInfo info = new MaterialInfo.Builder().setId("m-17").setUrl(VOD_720)
                .setVideoLicenseType(Types.VideoType.VOD).setAssetId("asset-17")
                .setThumbnailUrl("http://127.0.0.1/img/film.jpg")
                .setAdServerUrl("http://127.0.0.1/ads").setAdBreaks(Arrays.asList(600L, 3725L)).build();
        QualityPaths paths = new QualityPaths(Arrays.asList(new Pair<>("720p", VOD_720),
                new Pair<>("480p", "http://127.0.0.1/vod/film_480.mp4?token=t1")), VOD_720);
        NuviModel model = new NuviModel(info, paths);
        model.setQualitySettings(Collections.singletonList(new SettingsObject(SettingsType.QUALITY, "720p", "High", true)));
        model.setSubtitlesSettings(Arrays.asList(new SettingsObject(SettingsType.SUBTITLE, "off", "Off", false),
                new SettingsObject(SettingsType.SUBTITLE, "pl", "Polish", true)));
        return model;
    }

    @Test
    public void setUpGivesTheReceiverIdToTheOptionsAndRetriesTheButton() {
        button.setEnabled(false);
        cast(new CastingMaterialProvider(vodWithSubtitles()));

        assertEquals("5A3B9C01", CastOptionsProvider.Companion.getReceiverAppId());
        assertEquals("5A3B9C01", CastStandIn.options.getReceiverApplicationId());
        assertEquals("5A3B9C01", CastStandIn.receiverId);
        assertEquals(1, CastStandIn.sessionListeners.size());
        assertEquals(1, CastStandIn.stateListeners.size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertTrue(button.getRouteSelector().hasControlCategory(CastMediaControlIntent.categoryForCast("5A3B9C01")));
        // The button stays disabled, so setup is tried 7 times in all.
        assertEquals(7, CastStandIn.buttonSetups);
    }

    @Test
    public void sessionStartLoadsTheVodWithItsCustomData() throws Exception {
        CastingMaterialProvider provider = new CastingMaterialProvider(vodWithSubtitles());
        provider.setSubtitles(Collections.singletonList(new SubtitleModel("pl", "http://127.0.0.1/sub/pl.vtt", "Polski", true)));
        provider.setMetaData(new CastingMetaData.Builder().setTitle("Film").setSeasonNumber(2).build());
        provider.setAuthHeaders(Collections.singletonMap("Authorization", "Bearer t"));
        provider.setUserHash("u-1");
        cast(provider);

        CastStandIn.startSession("Chromecast Ultra");

        MediaInfo media = CastStandIn.loadedMedia;
        assertEquals(VOD_720, media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals("video/mp4", media.getContentType());
        assertEquals("Film", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(2, media.getMetadata().getInt(MediaMetadata.KEY_SEASON_NUMBER));
        assertEquals("http://127.0.0.1/img/film.jpg", media.getMetadata().getImages().get(0).getUrl().toString());
        assertTrue(CastStandIn.loadOptions.getAutoplay());
        assertEquals(90_000L, CastStandIn.loadOptions.getPlayPosition());

        JSONObject custom = media.getCustomData();
        JSONObject data = custom.getJSONObject("dataAttributes");
        assertEquals(VOD_720, data.getJSONObject("quality").getString("720p"));
        assertFalse(data.has("movieParams"));
        assertEquals(VOD_720, data.getString("videoMaterialId"));
        JSONObject subtitle = data.getJSONArray("subtitles").getJSONObject(0);
        assertEquals("http://127.0.0.1/sub/pl.vtt", subtitle.getString("src"));
        assertTrue(subtitle.getBoolean("isDefault"));
        JSONObject ads = data.getJSONObject("vast").getJSONObject("ads");
        assertEquals("http://127.0.0.1/ads", ads.getJSONArray("servers").getJSONObject(0).getString("apiAddress"));
        assertEquals("01:02:05", ads.getJSONArray("midBrakes").getJSONObject(1).getString("time"));
        assertEquals(0, data.getInt("tvnLicense"));
        assertEquals("u-1", data.getString("userHash"));
        assertEquals("Bearer t", custom.getJSONObject("authHeaders").getString("Authorization"));
        assertEquals("Chromecast Ultra", custom.getString("modelName"));
        assertEquals("high", custom.getJSONObject("settings").getString("quality"));
        assertEquals("pl", custom.getJSONObject("settings").getString("subtitles"));
        assertFalse(custom.getJSONObject("settings").has("audio"));
        assertTrue(events.contains("refreshHeaders"));
        assertTrue(events.contains("casted"));
    }

    @Test
    public void dashLiveGoesInMovieParamsWithTheLiveRouteDialog() throws Exception {
        String mpd = "http://127.0.0.1/live/channel.mpd";
        NuviModel live = new NuviModel(new MaterialInfo.Builder().setId("live-1").setUrl(mpd)
                .setVideoLicenseType(Types.VideoType.LIVE_DASH).build(), null);
        cast(new CastingMaterialProvider(live));

        CastStandIn.startSession("Chromecast");

        MediaInfo media = CastStandIn.loadedMedia;
        assertEquals("application/dash+xml", media.getContentType());
        JSONObject data = media.getCustomData().getJSONObject("dataAttributes");
        assertEquals(mpd, data.getJSONObject("movieParams").getJSONObject("dash").getString("src"));
        assertFalse(data.has("quality"));
        assertTrue(button.getDialogFactory() instanceof CustomMediaRouteDialogFactory);
    }

    @Test
    public void sessionWithoutACastingModelStartsWithoutCasting() {
        cast(new CastingMaterialProvider(null));

        CastStandIn.startSession("Chromecast");

        assertTrue(events.contains("session started"));
        assertFalse(events.contains("casted"));
        assertNull(CastStandIn.loadedMedia);
    }

    @Test
    public void receiverStatesAndMessagesReachTheListeners() throws Exception {
        ChromeCast chromeCast = cast(new CastingMaterialProvider(vodWithSubtitles()));
        CastStandIn.startSession("Chromecast");
        events.clear();

        CastStandIn.receiverReports(status("PLAYING", null, new JSONObject().put("mediaType", "advert")
                .put("lastPlayedBlockTime", 30)), 12_000, 60_000);
        assertTrue(events.contains("time 12000/60000"));
        assertTrue(events.contains("mediaType CAST_ADVERTISEMENT"));
        assertTrue(events.contains("adsDisplayed 30"));
        assertTrue(events.contains("playing true"));
        // Receiver settings are held back for the first 8 s of casting.
        assertFalse(events.stream().anyMatch(e -> e.startsWith("customParam")));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        CastStandIn.receiverReports(status("PAUSED", null, new JSONObject().put("mediaType", "main")), 13_000, 60_000);
        assertTrue(events.contains("mediaType CAST_MATERIAL"));
        assertTrue(events.contains("playing false"));
        assertTrue(events.contains("customParam {\"mediaType\":\"main\"}"));

        CastStandIn.receiverReports(status("IDLE", "FINISHED", null), 60_000, 60_000);
        assertTrue(events.contains("materialFinished"));

        CastStandIn.receiverSends("urn:x-cast:tvn.nuvi.custom", "{\"type\":\"MAIN_MATERIAL_ENDED\"}");
        assertTrue(events.contains("videoEnded"));

        chromeCast.seekTo(5_000);
        assertEquals(5_000, CastStandIn.seekPosition);
        ChromeCast.pausePlayCurrentSession(context, false);
        assertEquals(Boolean.FALSE, CastStandIn.playing);
        chromeCast.sendQualityChangeMessage("480p", "720p");
        assertEquals("{\"type\":\"QUALITY_CHANGE\",\"value\":\"720p\"}", CastStandIn.sentMessages.get(0));
    }

    @Test
    public void reattachAfterPauseKeepsTheLoadedContent() throws Exception {
        ChromeCast chromeCast = cast(new CastingMaterialProvider(vodWithSubtitles()));
        CastStandIn.startSession("Chromecast");
        MediaInfo loaded = CastStandIn.loadedMedia;
        JSONObject media = new JSONObject().put("contentId", loaded.getContentId()).put("streamType", "BUFFERED");
        CastStandIn.receiverReports(status("PLAYING", null, null).put("media", media), 1_000, 60_000);

        chromeCast.onActivityPause();
        assertTrue(CastStandIn.clientCallbacks.isEmpty());
        chromeCast.onActivityResume();
        CastStandIn.loadedMedia = null;
        chromeCast.reattachIfWasCasting(null);

        assertNull(CastStandIn.loadedMedia);
        assertEquals(1, CastStandIn.clientCallbacks.size());
        assertTrue(events.contains("reattached"));
    }

    @Test
    public void castParamsCarryTheDeviceAndTheGemiusTitle() {
        CastingMaterialProvider provider = new CastingMaterialProvider(vodWithSubtitles());
        Map<String, String> gemius = new HashMap<>();
        gemius.put("title", "Film");
        gemius.put("season", "");
        provider.setGemiusStreamCustomParams(gemius);
        cast(provider);

        CastStandIn.startSession("Chromecast Ultra");

        assertEquals("started cast_device_type=tv,cast_platform=ott_apps,cast_terminal=player_googlecast_app,"
                + "cast_os_browser=googlecast,cast_device_version=chromecast_ultra,asset_id=asset-17,title=Film",
                events.stream().filter(e -> e.startsWith("started ")).findFirst().get());
    }

    private static JSONObject status(String playerState, String idleReason, JSONObject customData) throws Exception {
        JSONObject status = new JSONObject().put("mediaSessionId", 1).put("playerState", playerState);
        if (idleReason != null) status.put("idleReason", idleReason);
        if (customData != null) status.put("customData", customData);
        return status;
    }

    private static String params(List<CastParam> params) {
        StringBuilder s = new StringBuilder();
        for (CastParam p : params) s.append(s.length() == 0 ? "" : ",").append(p.getParamKey()).append('=').append(p.getParamValue());
        return s.toString();
    }

    private class Session implements CastSessionListener {
        @Override public void onCastRefreshHeaders() { events.add("refreshHeaders"); }
        @Override public void onCastSessionStarted(List<? extends CastParam> p) { events.add("session started"); }
        @Override public void onCastSessionEnded(List<? extends CastParam> p) { events.add("session ended"); }
        @Override public void onCastMaterialFinished() { events.add("materialFinished"); }
    }

    private class Listener implements CastListener {
        @Override public void onPrepareCasting() { }
        @Override public void onVideoCasted() { events.add("casted"); }
        @Override public void onPlaybackTimeUpdated(long current, long total) { events.add("time " + current + "/" + total); }
        @Override public void onCastSessionEnded(List<? extends CastParam> p) { events.add("ended"); }
        @Override public void onCastSessionStarted(List<? extends CastParam> p) { events.add("started " + params(new ArrayList<>(p))); }
        @Override public void bindCastingState(int state) { }
        @Override public void onVideoEnded() { events.add("videoEnded"); }
        @Override public void onPlayingStatusChanged(boolean isPlaying) { events.add("playing " + isPlaying); }
        @Override public int getStartingPlaybackPosition() { return 90_000; }
        @Override public void onReattachSession() { events.add("reattached"); }
        @Override public void setMaterialPosition(int time) { }
        @Override public void onFailedToSetSettingsValue(int settingsTag, String oldValue) { events.add("failed " + settingsTag); }
        @Override public void setCustomParam(JSONObject customParams) { events.add("customParam " + customParams); }
        @Override public boolean isInAdMode() { return false; }
        @Override public void changeAdsDisplayed(Integer time) { events.add("adsDisplayed " + time); }
        @Override public void onAttemptingCastSession() { events.add("attempting"); }
        @Override public void onError(int errorCode) { events.add("error " + errorCode); }
        @Override public void onPlayerStateChanged(int state) { }
        @Override public void receiverMediaTypeUpdate(CastMediaType type, JSONObject customData) { events.add("mediaType " + type); }
    }
}
