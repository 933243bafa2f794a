package pl.welravex.adplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import adserver.AdServer;
import pl.welravex.adplugin.webview.WebViewJavascriptInterface;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;
import pl.welravex.requestlib.type.NetworkInfoType;

/**
 * The ads part of the player example run, from system properties: example.adserver ("local" for the
 * ad server stand-in, or a VAST address), example.vast (the VAST file the stand-in answers with;
 * ${adserver} in it becomes the stand-in's address), example.adPlayer (the ad page; the
 * stand-in's for local), example.adBreaks (mid-roll seconds, comma-separated), example.gdpr (ADD or
 * REMOVE). Robolectric's WebView runs no script, so each step makes the calls that the stand-in's
 * page makes, as the page's script would.
 */
public final class AdExample implements Closeable {
    private static final Pattern VAST = Pattern.compile("vast: '(.*)', adId:");

    private final AdServer server;
    private String lastLoaded;

    private AdExample(AdServer server) {
        this.server = server;
    }

    /** Null without example.adserver. */
    public static AdExample fromProperties(Intent intent) throws IOException {
        String adServer = System.getProperty("example.adserver");
        if (adServer == null) {
            return null;
        }
        AdServer server = null;
        String player = System.getProperty("example.adPlayer");
        if (adServer.equals("local")) {
            server = new AdServer();
            String vast = System.getProperty("example.vast");
            if (vast != null) {
                server.setVast(new String(Files.readAllBytes(Paths.get(vast)), StandardCharsets.UTF_8).replace("${adserver}", server.getBaseUrl()));
            }
            adServer = server.getVastUrl();
            player = player != null ? player : server.getPlayerUrl();
            AdPlugin.GDPR_HOST_TEMP = server.getGdprUrl();
            NetworkInfoType.setHOSTNAME_NETWORK_PING("127.0.0.1");
            NetworkInfoType.setHOSTNAME_NETWORK_PORT_PING(Integer.parseInt(server.getBaseUrl().replaceAll(".*:", "")));
        }
        intent.putExtra(PlayerExampleActivity.EXTRA_AD_SERVER_URL, adServer)
                .putExtra(PlayerExampleActivity.EXTRA_AD_PLAYER_URL, player)
                .putExtra(PlayerExampleActivity.EXTRA_GDPR, System.getProperty("example.gdpr"));
        if (!intent.hasExtra(PlayerExampleActivity.EXTRA_SYSTEM_ID)) {
            intent.putExtra(PlayerExampleActivity.EXTRA_SYSTEM_ID, "example");
        }
        String breaks = System.getProperty("example.adBreaks");
        if (breaks != null) {
            String[] times = breaks.split(",");
            long[] seconds = new long[times.length];
            for (int i = 0; i < times.length; i++) {
                seconds[i] = Long.parseLong(times[i].trim());
            }
            intent.putExtra(PlayerExampleActivity.EXTRA_AD_BREAKS, seconds);
        }
        return new AdExample(server);
    }

    /** Answers what the plugin last loaded into the ad WebView, as the stand-in's page does. */
    public void step(Activity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.core_ad_webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        if (loaded == null || loaded.equals(lastLoaded)) {
            return;
        }
        lastLoaded = loaded;
        WebViewJavascriptInterface page = (WebViewJavascriptInterface) shadowOf(webView).getJavascriptInterface("tvnexternal");
        if (loaded.startsWith("http")) {
            send(page, "webviewReady");
        } else if (loaded.endsWith("initPlayer();")) {
            send(page, "playerLoaded");
        } else if (loaded.startsWith("javascript:startAdsBlock(")) {
            Matcher vast = VAST.matcher(loaded);
            if (!vast.find()) {
                return;
            }
            String text = new JSONObject("{\"v\":\"" + vast.group(1).replace("\\'", "'") + "\"}").getString("v")
                    .replace("&quot;", "\"").replace("&amp;", "&");
            NodeList ads = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getElementsByTagName("Ad");
            send(page, "startedAdsBlock");
            for (int i = 0; i < ads.getLength(); i++) {
                NodeList impressions = ((Element) ads.item(i)).getElementsByTagName("Impression");
                for (int j = 0; j < impressions.getLength(); j++) {
                    send(page, "sendImpression", impressions.item(j).getTextContent().trim());
                }
                send(page, "startedAd", "video");
                send(page, "completeAd");
            }
            send(page, "completeAdsBlock", "{\"vrIsEnabled\":false}");
        }
    }

    private static void send(WebViewJavascriptInterface page, String method, String... parameters) throws Exception {
        String message = new JSONObject().put("method", method).put("parameters", new JSONArray(parameters)).toString();
        System.out.println("ad page: " + message);
        page.notify(message);
    }

    /** Prints what reached the stand-in and stops it. */
    @Override
    public void close() {
        if (server != null) {
            System.out.println("ad server: VAST requests " + server.getVastRequests());
            System.out.println("ad server: GDPR pings " + server.getGdprPings());
            System.out.println("ad server: tracking hits " + server.getTrackingHits());
            server.close();
        }
    }
}
