package pl.welravex.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import pl.welravex.nuviplayer.listener.out.NuviControllerListener;

/** Each method the ad page sends through the bridge, and what the plugin sends back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJavascriptInterfaceTest {
    private AdsHost host;
    private AdsController ads;

    @Before
    public void setUp() throws Exception {
        host = new AdsHost("breaks.xml");
        host.start(host.plugin().build());
        AdsHost.until(() -> host.player.getAdModel() != null && !host.player.isWaitForAds());
        ads = (AdsController) host.player.getAdsController();
        host.player.getVideoController().startPrerollBreak();
        AdsHost.until(() -> !host.webView.loaded.isEmpty());
        host.webView.take();
        host.takeCalls();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private List<String> page() {
        shadowOf(Looper.getMainLooper()).idle();
        return host.webView.take();
    }

    private static String js(String method, String... args) {
        return "javascript:try{" + method + "(" + String.join(",", args) + ")}catch(error){console.error(error.message);}";
    }

    @Test
    public void blockFlowFromReadyToComplete() throws Exception {
        host.notify("webviewReady");
        assertEquals(Arrays.asList("javascript:var conf = '{\"advertiseMode\":1,\"autoplay\":true}';setConfig(conf);initPlayer();"), page());

        host.notify("playerLoaded");
        List<String> sent = page();
        String vast = new String(Base64.decode(sent.get(0).replaceAll("javascript:var encodeVastBase64 = '(.*)'", "$1"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(vast, vast.startsWith("<VAST version=\"2.0\"><Ad id=&quot;preroll_1&quot;>") && vast.contains("/media/preroll_1.mp4"));
        assertFalse(vast.contains("midroll_1"));
        assertTrue(sent.get(1), sent.get(1).startsWith("javascript:startAdsBlock({vastURL: '" + host.server.getVastUrl() + "/w="));
        assertTrue(sent.get(1), sent.get(1).endsWith("adId: 'system-7', is_lat: 1, gyroIsSupported: false, vrIsEnabled: false, contentType: \"other\"})"));
        assertTrue(sent.get(1).contains("vast: '\\u003cVAST version=\\\"2.0\\\"\\u003e\\u003cAd id=\\u0026quot;preroll_1\\u0026quot;\\u003e"));

        host.notify("startedAdsBlock");
        host.notify("startedAd", "video");
        host.notify("timeupdate", "3");
        host.notify("pausedAd");
        host.notify("resumedAd");
        host.notify("stalledAd");
        host.notify("playingAfterStalledAd");
        host.notify("new_relic_event", "{\"a\":1}");
        host.notify("completeAd");
        List<String> calls = host.takeCalls();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("adPrerollBlockStarted", "adPrerollStarted", "adTimeUpdate[3]",
                "adPause", "adResume", "sendNewRelicAdData[{\"a\":1}]", "adCompleted")));
        assertTrue(calls.stream().anyMatch(c -> c.contains("ad_type=video")));

        host.player.pauseAd();
        host.player.continueAd();
        host.player.onPause();
        host.player.onResume();
        assertEquals(Arrays.asList(js("pauseVideo"), js("playVideo"), js("appDeactivated"), js("appActivated")), page());

        host.notify("completeAdsBlock", "{\"vrIsEnabled\":false}");
        assertEquals(Arrays.asList("about:blank"), page());
        assertTrue(host.takeCalls().containsAll(Arrays.asList("adCompletedBlock", "onBackToVideo[false]")));
    }

    @Test
    public void adErrorsEndTheBlock() throws Exception {
        host.notify("adError", "405", "media error");
        assertTrue(host.takeCalls().containsAll(Arrays.asList("onAdError[405 media error ]", "adError")));
        assertFalse(ads.isActive());

        host.notify("Invalid XML: no root");
        assertTrue(host.takeCalls().contains("onAdError[510 Invalid XML error ]"));
    }

    @Test
    public void getVastFetchesThePassbackForThePage() throws Exception {
        host.notify("getVast", host.server.getVastUrl(), "onPassback", "onPassbackError");
        AdsHost.until(() -> host.webView.loaded.size() == 2);
        List<String> sent = page();
        assertEquals(2, host.server.getVastRequests().size());
        assertTrue(sent.get(0).startsWith("javascript:var encodeVastPassbackBase64 = '"));
        assertTrue(sent.get(1), sent.get(1).startsWith("javascript:onPassback('\\u003cVAST version=\\\"2.0\\\"\\u003e\\n  \\u003cAd id=\\\"preroll_1\\\"\\u003e"));

        host.server.setVast(null);
        host.notify("getVast", host.server.getVastUrl(), "onPassback", "onPassbackError");
        AdsHost.until(() -> host.webView.loaded.size() == 1);
        assertEquals(Arrays.asList("javascript:onPassbackError('null')"), page());
    }

    @Test
    public void clickActionsOpenUrlPhoneAndSms() throws Exception {
        host.notify("openUrl", "http://127.0.0.1/landing?a=1&amp;b=x|y");
        host.notify("openPhone", "123456789");
        host.notify("openSms", "123456789", "Win &amp; share");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent phone = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/landing?a=1&b=x%7Cy", url.getAction() + " " + url.getData());
        assertEquals(Intent.ACTION_DIAL + " tel:123456789", phone.getAction() + " " + phone.getData());
        assertEquals(Intent.ACTION_SENDTO + " smsto:123456789 Win & share", sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheCroppedScreenshot() throws Exception {
        // Robolectric's WebView takes no frame from a layout pass: it is given 360x202 here.
        ReflectionHelpers.setField(host.webView, "mRight", 360);
        ReflectionHelpers.setField(host.webView, "mBottom", 202);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The player's own Facebook share is left out: the controller's listener keeps the image.
        ReflectionHelpers.setField(ads, "listener", host.listener(NuviControllerListener.class));
        host.bridge().notify("{\"method\":\"share\",\"parameters\":[{\"x\":72,\"y\":40,\"width\":360,\"height\":202}]}");
        Bitmap shot = (Bitmap) host.shares.get(0);
        assertEquals(180, shot.getWidth());
        assertEquals(101, shot.getHeight());
    }

    @Test
    public void imaAndAdSelfStartSendTheirImpressionsAndEnd() throws Exception {
        String vast = "<VAST><Ad id='preroll_x'><InLine><Impression>" + host.server.getTrackingUrl("ima") + "</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:30</Duration></Linear></Creative></Creatives>"
                + "<Extensions><Extension><AdSelf baseWidth='720' baseHeight='1280'><Layers duration='00:00:30'/></AdSelf>"
                + "</Extension></Extensions></InLine></Ad></VAST>";
        String json = new JSONObject().put("vast", vast).put("timeLeft", 25).toString();

        host.notify("imaNative", json);
        assertTrue(host.takeCalls().contains("startAdIMA[" + json + "]"));
        ads.adIMAEnded();
        assertEquals(Arrays.asList(js("adPlayedInAppEnded")), page());

        host.notify("adselfxml", json);
        AdsHost.until(() -> host.calls.contains("endAdSelf"));
        assertTrue(host.takeCalls().containsAll(Arrays.asList("startAdSelf", "endAdSelf", "onAdError[AdSelf]")));
        assertTrue(page().contains(js("adPlayedInAppEnded")));
        AdsHost.until(() -> host.server.getTrackingHits().size() == 2);
        assertEquals(Arrays.asList("/track/ima", "/track/ima"), host.server.getTrackingHits());
    }
}
