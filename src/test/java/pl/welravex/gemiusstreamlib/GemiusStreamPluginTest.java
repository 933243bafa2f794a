package pl.welravex.gemiusstreamlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hitcollector.HitCollector;
import pl.welravex.gemiusstreamlib.model.GemiusStreamData;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.example.ExampleHarness;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.type.NetworkInfoType;

@RunWith(RobolectricTestRunner.class)
public class GemiusStreamPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HitCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = new HitCollector();
        NetworkInfoType.setHOSTNAME_NETWORK_PING("127.0.0.1");
        NetworkInfoType.setHOSTNAME_NETWORK_PORT_PING(Integer.parseInt(collector.getUrl().replaceAll(".*:", "")));
        System.setProperty(GemiusStream.HIT_COLLECTOR_ADDRESS_PROPERTY, collector.getUrl());
        RequestLib.init(app);
        RequestLib.setSystemId("sys-1");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Lets the client finish the last hits' callbacks, which delete the sent rows.
        Thread.sleep(300);
        RequestLib.destroy();
        collector.close();
        System.clearProperty(GemiusStream.HIT_COLLECTOR_ADDRESS_PROPERTY);
    }

    private GemiusStreamPlugin startedPlugin(String... initParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "clip");
        GemiusStreamPlugin plugin = new GemiusStreamPlugin(app, new GemiusStreamData.Builder()
                .setAccountId("acc").setVideoId("vid").setTreeId("tree")
                .setGemiusCustomParameters(params).setRef("ref").setEncodedHref("href").build());
        plugin.setCustomParameters(Arrays.asList(initParams));
        plugin.initialize(null);
        plugin.onVideoPrepared();
        plugin.updateCurrentPosition(42_000);
        plugin.onPlayerStarted();
        return plugin;
    }

    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The distinct hits (a replayed copy counts once), in the order they first arrived. */
    private List<String> hits(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        List<String> hits = new ArrayList<>(new LinkedHashSet<>(collector.getHits()));
        while (hits.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            hits = new ArrayList<>(new LinkedHashSet<>(collector.getHits()));
        }
        assertEquals(count, hits.size());
        return hits;
    }

    private static String actions(String hit) {
        String sarg = HitCollector.sargOf(hit);
        return sarg.substring(sarg.lastIndexOf("||") + 2);
    }

    private void awaitFirstHit() throws InterruptedException {
        assertEquals("0|0;42;0!f", actions(hits(1).get(0)));
    }

    @Test
    public void initializeNeedsSystemIdAndLiveParameterShapesThePackage() throws Exception {
        RequestLib.setSystemId(null);
        GemiusStreamPlugin plugin = new GemiusStreamPlugin(app, new GemiusStreamData.Builder()
                .setAccountId("acc").setVideoId("vid").build());
        assertThrows(IllegalStateException.class, () -> plugin.initialize(null));

        RequestLib.setSystemId("sys-1");
        startedPlugin("video_live");
        String sarg = HitCollector.sargOf(hits(1).get(0));
        assertTrue(sarg, sarg.startsWith("v=6|tree|vid|-1|"));
        assertTrue(sarg, sarg.endsWith("||0|0;0;0!f"));
    }

    @Test
    public void backToVideoAfterAPrerollBeforePlaybackHasNoTotalYet() throws Exception {
        GemiusStreamPlugin plugin = new GemiusStreamPlugin(app, new GemiusStreamData.Builder()
                .setAccountId("acc").setVideoId("vid").setGemiusCustomParameters(new HashMap<>()).build());
        plugin.setCustomParameters(Arrays.asList("duration=600000"));
        plugin.initialize(null);
        plugin.adBackToVideo(null);
        assertTrue(field(GemiusStreamPlugin.class, "gemiusStream").get(plugin) != null);
    }

    @Test
    public void playerEventsBecomeActionsSentOnCompletion() throws Exception {
        GemiusStreamPlugin plugin = startedPlugin("duration=600000");
        awaitFirstHit();
        play(10);
        plugin.updateCurrentPosition(52_000);
        plugin.onPlayerPaused();
        play(5);
        plugin.onPlayerResumed();
        play(3);
        plugin.onSeekingStarted(55_000);
        plugin.onPlayerPaused();
        plugin.onSeekingCompleted(300_000);
        play(20);
        plugin.onVideoEnded();
        assertEquals("300|0;42;10^p$p|15;52;3^p$r|15;303;297^p$c", actions(hits(2).get(1)));
    }

    @Test
    public void hitCarriesRenderedParametersToTheCollector() throws Exception {
        startedPlugin("duration=3000000000");
        String hit = hits(1).get(0);
        assertTrue(hit, hit.matches("/_\\d+/redot\\.gif\\?l=60&id=acc&sargencoding=UTF-8&sarg=[^&]+"
                + "&fr=1&fv=null&tz=-?\\d+&href=href&ref=ref&screen=0x0&col=32"));
        String sarg = HitCollector.sargOf(hit);
        assertTrue(sarg, sarg.startsWith("v=6|tree|vid|3000000|os_browser=android;title=clip;device_type="));
        assertTrue(sarg, sarg.contains(";system_id=sys-1;") && sarg.contains(";continue=1"));
    }

    @Test
    public void packageIsFlushedWhenItReachesTheSizeLimit() throws Exception {
        GemiusStreamPlugin plugin = startedPlugin("duration=600000");
        awaitFirstHit();
        for (int i = 0; i < 200 && collector.getHits().size() < 2; i++) {
            play(1);
            plugin.onPlayerPaused();
            plugin.onPlayerResumed();
            Thread.sleep(10);
        }
        String sarg = HitCollector.sargOf(hits(2).get(1));
        assertTrue(sarg.getBytes(StandardCharsets.UTF_8).length >= 1023);
        assertTrue(sarg.substring(0, sarg.lastIndexOf('|')).getBytes(StandardCharsets.UTF_8).length < 1023);
    }

    @Test
    public void periodicTimeCheckSendsAFullPackageWithActionId() throws Exception {
        GemiusStreamPlugin plugin = startedPlugin("duration=600000");
        awaitFirstHit();
        play(300);
        Object stream = field(GemiusStreamPlugin.class, "gemiusStream").get(plugin);
        field(GemiusStream.class, "timeCheckCounterInSeconds").setLong(stream, 299);
        assertEquals("300|0;42;300#1^p", actions(hits(2).get(1)));
    }

    @Test
    public void quitAfterActivityPauseRewritesThePauseAction() throws Exception {
        GemiusStreamPlugin plugin = startedPlugin("duration=600000");
        awaitFirstHit();
        play(10);
        plugin.updateCurrentPosition(52_000);
        plugin.onPauseActivity();
        plugin.onDestroy();
        assertEquals("10|0;42;10^p$q", actions(hits(2).get(1)));
    }

    private static ExampleHarness startedExample(String videoType) {
        return ExampleHarness.start(ExampleHarness.intent(ExampleHarness.material("vod.mpd"), videoType)
                .putExtra(PlayerExampleActivity.EXTRA_SYSTEM_ID, "sys-1")
                .putExtra(PlayerExampleActivity.EXTRA_STATS_ACCOUNT, "acc")
                .putExtra(PlayerExampleActivity.EXTRA_STATS_VIDEO, "vid"));
    }

    @Test
    public void playerExamplePlaysPausesSeeksAndEndsTheMaterial() throws Exception {
        ExampleHarness harness = startedExample("VOD");
        NuviPlayer player = harness.activity.getNuviPlayer();
        harness.run(2000);
        player.pauseVideo();
        harness.run(500);
        player.startVideo();
        player.seekTo(10_000);
        harness.run(3000);
        List<String> hits = hits(2);
        harness.finish();
        assertTrue(actions(hits.get(0)), actions(hits.get(0)).endsWith("|0;0;0!f"));
        assertTrue(actions(hits.get(1)), actions(hits.get(1)).matches("\\d+\\|\\d+;0;\\d+\\^p\\$p\\|\\d+;\\d+;\\d+\\^p\\$r\\|\\d+;\\d+;\\d+\\^p\\$c"));
    }

    @Test
    public void mediaPlayerMaterialSendsItsLengthAsTheTotal() throws Exception {
        ExampleHarness.mediaPlayerMedia(ExampleHarness.material("vod.mpd"), 5200);
        ExampleHarness harness = startedExample("VOD_360");
        harness.run(1000);
        String sarg = HitCollector.sargOf(hits(1).get(0));
        harness.finish();
        assertTrue(sarg, sarg.matches("v=6\\|[^|]*\\|vid\\|5\\|.*"));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
