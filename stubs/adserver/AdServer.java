// Stand-in for the ad service (an outside service, not rebuilt): a plain HTTP server on 127.0.0.1
// that answers the ad plugin's VAST request with the VAST document given to it, answers the GDPR
// ping, keeps the tracking hits it receives (impressions, errors) and serves a plain ad player page
// for the plugin's WebView. Its port is a setting: system property adserver.port (0, the default,
// takes a free one).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements Closeable {
    private static final String PLAYER_PAGE = "<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>\n"
            + "<body style=\"margin:0;background:#000\"><video id=\"ad\" style=\"width:100%;height:100%\" playsinline></video>\n<script>\n"
            + "var video = document.getElementById('ad'), ads = [], current = -1;\n"
            + "function send(method, parameters) { tvnexternal.notify(JSON.stringify({method: method, parameters: parameters || []})); }\n"
            + "function setConfig(conf) {}\n"
            + "function initPlayer() { send('playerLoaded'); }\n"
            + "function startAdsBlock(data) {\n"
            + "  ads = Array.prototype.slice.call(new DOMParser().parseFromString(data.vast, 'text/xml').getElementsByTagName('Ad'));\n"
            + "  current = -1; send('startedAdsBlock'); next();\n}\n"
            + "function next() {\n"
            + "  if (++current >= ads.length) { send('completeAdsBlock', [JSON.stringify({vrIsEnabled: false})]); return; }\n"
            + "  var ad = ads[current], media = ad.getElementsByTagName('MediaFile');\n"
            + "  Array.prototype.forEach.call(ad.getElementsByTagName('Impression'), function (i) { send('sendImpression', [i.textContent.trim()]); });\n"
            + "  send('startedAd', ['video']);\n"
            + "  if (media.length) { video.src = media[0].textContent.trim(); video.play(); } else { send('completeAd'); next(); }\n}\n"
            + "video.onended = function () { send('completeAd'); next(); };\n"
            + "video.onerror = function () { send('adError', ['405', 'media error']); };\n"
            + "video.ontimeupdate = function () { send('timeupdate', [String(Math.floor(video.currentTime))]); };\n"
            + "function pauseVideo() { video.pause(); send('pausedAd'); }\n"
            + "function playVideo() { video.play(); send('resumedAd'); }\n"
            + "function appDeactivated() { video.pause(); }\n"
            + "function appActivated() { if (video.src) video.play(); }\n"
            + "function disposePlayer() { video.removeAttribute('src'); }\n"
            + "function webviewError() { disposePlayer(); }\n"
            + "function adPlayedInAppEnded() { send('completeAd'); next(); }\n"
            + "function setOutsourceData(level) {}\n"
            + "function tapGoSharingFinished() {}\n"
            + "send('webviewReady');\n</script></body></html>\n";

    private final HttpServer server;
    private final List<String> vastRequests = new CopyOnWriteArrayList<>();
    private final List<String> gdprPings = new CopyOnWriteArrayList<>();
    private final List<String> trackingHits = new CopyOnWriteArrayList<>();
    private volatile String vast;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("adserver.port", 0)), 0);
        server.createContext("/vast", exchange -> {
            vastRequests.add(exchange.getRequestURI().toString());
            String document = vast;
            answer(exchange, document != null ? 200 : 404, "application/xml", document != null ? document : "");
        });
        server.createContext("/ad.js", exchange -> {
            gdprPings.add(exchange.getRequestURI().toString());
            answer(exchange, 200, "application/javascript", "");
        });
        server.createContext("/track/", exchange -> {
            trackingHits.add(exchange.getRequestURI().toString());
            System.out.println("ad server: tracking hit " + exchange.getRequestURI());
            answer(exchange, 200, "text/plain", "");
        });
        server.createContext("/player", exchange -> answer(exchange, 200, "text/html", PLAYER_PAGE));
        server.start();
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The document that VAST requests get; null answers 404. */
    public void setVast(String vast) {
        this.vast = vast;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The ad server URL for the plugin (AdPlugin.Builder.setAdServerUrl). */
    public String getVastUrl() {
        return getBaseUrl() + "/vast";
    }

    /** The GDPR ping template for AdPlugin.GDPR_HOST_TEMP. */
    public String getGdprUrl() {
        return getBaseUrl() + "/ad.js?id=stand-in/aocodetype=1/%s";
    }

    /** The ad player page (AdPlugin.Builder.setWebViewAddress). */
    public String getPlayerUrl() {
        return getBaseUrl() + "/player";
    }

    /** A tracking URL to put into a VAST document (Impression, Error). */
    public String getTrackingUrl(String name) {
        return getBaseUrl() + "/track/" + name;
    }

    public List<String> getVastRequests() {
        return vastRequests;
    }

    public List<String> getGdprPings() {
        return gdprPings;
    }

    public List<String> getTrackingHits() {
        return trackingHits;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
