package pl.welravex.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.TimeCheckManager;

/** The plugin's jobs, run with the player against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private AdsHost host;

    @After
    public void tearDown() {
        TimeCheckManager.setTimeout(7000);
        if (host != null) {
            host.close();
        }
    }

    private void startWith(String vast, AdPlugin.Builder builder) throws Exception {
        host = new AdsHost(vast);
        host.start(builder.setActivity(host.activity).setAdServerUrl(host.server.getVastUrl())
                .setWebViewAddress(host.server.getPlayerUrl()).build());
        AdsHost.until(() -> host.player.getAdModel() != null && !host.player.isWaitForAds());
    }

    private static boolean has(List<String> list, String part) {
        return list.stream().anyMatch(s -> s.contains(part));
    }

    @Test
    public void attachFetchesVastAndStartsPlayerWithItsBreaks() throws Exception {
        startWith("breaks.xml", new AdPlugin.Builder().setAdBreaks(Arrays.asList(5L, 10L)));

        assertTrue(host.player.getAdsController() instanceof AdsController);
        assertEquals(1, host.server.getVastRequests().size());
        String request = host.server.getVastRequests().get(0);
        for (String segment : new String[]{"/vast?id=stand-in/w=", "/tvn_player_type=player5", "/os_ver=android_", "/mic=no",
                "/share=no", "/fcam=no", "/ram=", "/tvn_device_type=", "/rdid=system-7", "/stage=false"}) {
            assertTrue(request, request.contains(segment));
        }
        assertFalse(request.contains("midcnt"));
        assertEquals(4, host.player.getAdModel().getAdsBlocks().size());
        assertEquals(Types.AdType.PRE_ROLL, host.player.getAdModel().getAdsBlock(0).getBlockType());
    }

    @Test
    public void longMaterialAsksForEightMidrolls() throws Exception {
        startWith("breaks.xml", new AdPlugin.Builder().setTotalTime(1201));

        assertTrue(host.server.getVastRequests().get(0).contains("/vast?id=stand-in/midcnt=8/mid8dur=120/w="));
    }

    @Test
    public void powerMidrollKeepsASingleAmpersand() throws Exception {
        host = new AdsHost("breaks.xml");
        host.start(host.plugin().setAdServerUrl(host.server.getVastUrl() + "&site=a").setTotalTime(1201).build());
        AdsHost.until(() -> host.player.getAdModel() != null && !host.player.isWaitForAds());

        assertTrue(host.server.getVastRequests().get(0).contains("/vast?id=stand-in&site=a/midcnt=8/mid8dur=120/w="));
    }

    @Test
    public void powerMidrollTakesAnAdUrlWithoutQuery() throws Exception {
        host = new AdsHost("breaks.xml");
        host.start(host.plugin().setAdServerUrl(host.server.getBaseUrl() + "/vast/id=stand-in").setTotalTime(1201).build());
        AdsHost.until(() -> host.player.getAdModel() != null && !host.player.isWaitForAds());

        assertEquals(1, host.server.getVastRequests().size());
        assertTrue(host.server.getVastRequests().get(0).contains("/vast/id=stand-in/midcnt=8/mid8dur=120/w="));
    }

    @Test
    public void gdprPingGoesFirstAndItsListenerIsTold() throws Exception {
        List<String> order = new ArrayList<>();
        startWith("breaks.xml", new AdPlugin.Builder().setGdprAccepted(AdPlugin.GdprState.REMOVE)
                .setGdprListener(new AdPlugin.GdprRequestListener() {
                    public void onGdprResponseSuccess() {
                        order.add("success, VAST requests: " + host.server.getVastRequests().size());
                    }

                    public void onGdprRequestFailed() {
                        order.add("failed");
                    }
                }));

        assertEquals(Arrays.asList("/ad.js?id=stand-in/aocodetype=1/REM_rodo=1"), host.server.getGdprPings());
        assertEquals(Arrays.asList("success, VAST requests: 0"), order);
        assertEquals(1, host.server.getVastRequests().size());
    }

    @Test
    public void breaksPlayInTheWebViewAndTheContentResumes() throws Exception {
        startWith("breaks.xml", new AdPlugin.Builder().setAdBreaks(Arrays.asList(5L, 10L)));
        AdsController ads = (AdsController) host.player.getAdsController();

        host.player.getVideoController().startPrerollBreak();
        AdsHost.until(() -> !host.webView.loaded.isEmpty());
        assertTrue(host.webView.take().get(0).startsWith(host.server.getPlayerUrl() + "?nuvi_version="));
        assertTrue(ads.isActive());
        host.notify("completeAdsBlock", "{\"vrIsEnabled\":false}");
        AdsHost.until(() -> has(host.calls, "onBackToVideo"));
        assertFalse(ads.isActive());
        assertEquals(Types.DisplayStatus.DISPLAYED, host.player.getAdModel().getAdsBlock(0).getStatus());

        host.player.getVideoController().startMidrollBreak(new ConcurrentArrayList<>(Arrays.asList(10000L)));
        assertEquals(Types.AdType.MID_ROLL, ads.getAdsToDisplay().get(0).getBlockType());
        assertEquals(10L, (long) ads.getAdsToDisplay().get(0).getDisplayTime());
        host.player.getNuviListener().runPostrollBreak();
        assertEquals(host.player.getAdModel().getAdsBlock(3), ads.getAdsToDisplay().get(0));
        assertTrue(ads.isActive());
    }

    @Test
    public void aBlockThatNeverStartsTimesOutAndTheContentResumes() throws Exception {
        startWith("breaks.xml", new AdPlugin.Builder().setAdTimeout(6000));

        host.player.getVideoController().startPrerollBreak();
        AdsHost.until(() -> has(host.calls, "adTimeout"));
        List<String> calls = host.takeCalls();
        assertTrue(calls.toString(), calls.contains("adTimeout") && has(calls, "timeout_reason=ADS_LOADING"));
        assertFalse(has(calls, "onAdError"));
        AdsHost.until(() -> has(host.calls, "onAdError"));
        assertTrue(has(host.webView.take(), "webviewError()"));
        assertFalse(host.player.getAdsController().isActive());
    }

    @Test
    public void emptyBrokenOrMissingVastLeavesNoBlocksAndThePlayerStarts() throws Exception {
        for (String vast : new String[]{"empty.xml", "broken.xml", null}) {
            startWith(vast, new AdPlugin.Builder());
            assertTrue(vast, host.player.getAdModel().getAdsBlocks() == null || host.player.getAdModel().getAdsBlocks().isEmpty());
            host.close();
            host = null;
        }
    }

    @Test
    public void impressionsAndErrorsReachTheAdServer() throws Exception {
        startWith("breaks.xml", new AdPlugin.Builder());
        AdsController ads = (AdsController) host.player.getAdsController();

        host.notify("sendImpression", host.server.getTrackingUrl("impression?ad=preroll_1|x"));
        ads.sendError(host.server.getTrackingUrl("error?code=405"));
        AdsHost.until(() -> host.server.getTrackingHits().size() == 2);
        assertEquals(Arrays.asList("/track/impression?ad=preroll_1%7Cx", "/track/error?code=405"),
                host.server.getTrackingHits().stream().sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList()));
    }

    @Test
    public void shakeAndBlowReportTheirLevelsToThePageUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 20000);
                return sizeInShorts;
            }
        });
        startWith("breaks.xml", new AdPlugin.Builder());

        host.notify("startListenOutsourceData", "shake", "100");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{0, 0, 2 * SensorManager.GRAVITY_EARTH}).build());
        AdsHost.until(() -> has(host.webView.loaded, "setOutsourceData('2.0')"));
        assertTrue(has(host.webView.take(), "setOutsourceData('2.0')"));
        host.notify("stopListenOutsourceData");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        host.notify("startListenOutsourceData", "blow", "100");
        AdsHost.until(() -> has(host.webView.loaded, "setOutsourceData('98.0')"));
        assertTrue(has(host.webView.take(), "setOutsourceData('98.0')"));
        host.notify("stopListenOutsourceData");
        Thread.sleep(300);
        AdsHost.until(() -> false);
        host.webView.take();
        Thread.sleep(300);
        assertFalse(has(host.webView.take(), "setOutsourceData"));
    }
}
