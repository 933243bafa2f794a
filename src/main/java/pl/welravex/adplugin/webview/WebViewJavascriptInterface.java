/*
 * Bridges messages from page script in a WebView to native ad-playback handlers. Each message is a
 * JSON object holding a method name and a parameters array. notify parses it into the name and a
 * list of strings, and a switch routes that list to a private handler. The handler logs the event
 * and forwards it to the WebViewInterface, AdSelfInterface, ImaInterface, microphone or shake
 * listener. notify also starts the TimeoutObserver after webviewReady, playerLoaded and
 * completeAd, and stops it when an ad or block starts, a block completes, an error arrives, or
 * playback is handed to AdSelf or IMA.
 */
package pl.welravex.adplugin.webview;

import android.text.Html;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.welravex.adoceanvastlib.parser.adself.AdSelfVastParser;
import pl.welravex.adplugin.adself.AdSelfInterface;
import pl.welravex.adplugin.ima.ImaInterface;
import pl.welravex.adplugin.microphone.MicrophoneStartListener;
import pl.welravex.adplugin.shake.ShakeStartListener;
import pl.welravex.adplugin.share.pojo.CustomServerObject;
import pl.welravex.adplugin.share.pojo.Parameters;
import pl.welravex.nuviplayer.ads.timeout.TimeoutObserver;

import timber.log.Timber;

public class WebViewJavascriptInterface {

    private static final String TAG = "WebViewJavascriptInterface";

    private static final boolean SHOW_TOASTS = false;

    // provided JSON param script methods
    private static final String JSON_PARAMETERS = "parameters";
    private static final String JSON_METHOD = "method";
    /**
     * Key read from the JSON string carried as the first parameter of a completeAdsBlock message,
     * not from the outer message.
     */
    private static final String JSON_VR_MODE = "vrIsEnabled";

    /**
     * Any collaborator may be null; most handlers check before calling, so a missing listener
     * makes that event a logged no-op.
     */
    private final WebViewInterface webViewListener;
    private final MicrophoneStartListener microphoneStartListener;
    private final ShakeStartListener shakeStartListener;
    private AdSelfInterface adSelfInterface;
    private ImaInterface imaInterface;
    private final TimeoutObserver timeoutObserver;

    public WebViewJavascriptInterface(WebViewInterface webViewListener,
                                      MicrophoneStartListener microphoneStartListener,
                                      ShakeStartListener shakeStartListener,
                                      AdSelfInterface adSelfInterface,
                                      ImaInterface imaInterface,
                                      TimeoutObserver timeoutObserver) {
        this.webViewListener = webViewListener;
        this.microphoneStartListener = microphoneStartListener;
        this.shakeStartListener = shakeStartListener;
        this.adSelfInterface = adSelfInterface;
        this.imaInterface = imaInterface;
        this.timeoutObserver = timeoutObserver;
    }

    /**
     * Sole method exposed to page JavaScript; Android calls such methods on a WebView background
     * thread rather than the main thread. An exception from parsing or from any handler is caught
     * and printed, so a malformed or short message is dropped instead of reaching the script.
     */
    @JavascriptInterface
    public void notify(final String script) {

        try {
            List<String> lJsonParameters = new ArrayList<>();
            // Fills lJsonParameters and returns the name; for example
            // {"method":"openSms","parameters":["123","Hi &amp; bye"]} yields "openSms" and
            // ["123","Hi &amp; bye"]. A missing "method" or "parameters" key throws JSONException,
            // so nothing is dispatched.
            String method = parseJSONToList(script, lJsonParameters);

            switch (method) {
                case "timeupdate":
                    timeUpdate(lJsonParameters);
                    break;
                case "webviewReady":
                    webviewReady();
                    // The timer starts after the listener hears the WebView is ready, guarding the
                    // wait until an ad or block starts.
                    startTimeoutObserver();
                    break;
                case "startedAd":
                    stopTimeoutObserver();
                    startedAd(lJsonParameters);
                    break;
                case "startedAdsBlock":
                    stopTimeoutObserver();
                    startedAdBlock();
                    break;
                case "pausedAd":
                    pausedAd();
                    break;
                case "resumedAd":
                    resumedAd();
                    break;
                case "completeAd":
                    completeAd();
                    // Restarting after each finished ad covers the gap before the next ad or the
                    // block end.
                    startTimeoutObserver();
                    break;
                case "completeAdsBlock":
                    stopTimeoutObserver();
                    completeAdBlock(lJsonParameters);
                    break;
                case "playerLoaded":
                    // Here the timer starts before the listener is notified, unlike webviewReady.
                    startTimeoutObserver();
                    playerLoaded();
                    break;
                case "openUrl":
                    openUrl(lJsonParameters);
                    break;
                case "startListenOutsourceData":
                    startListenOutsourceData(lJsonParameters);
                    break;
                case "stopListenOutsourceData":
                    stopListenOutsourceData();
                    break;
                case "adError":
                    stopTimeoutObserver();
                    adError(lJsonParameters);
                    break;
                case "openSms":
                    openSms(lJsonParameters);
                    break;
                case "openPhone":
                    openPhone(lJsonParameters);
                    break;
                case "sendImpression":
                    sendImpression(lJsonParameters);
                    break;
                case "share":
                    // Share needs typed objects, so the whole raw script is re-parsed with Gson
                    // instead of using the string list.
                    shareContent(getParamsFromJson(script));
                    break;
                case "getVast":
                    getVast(lJsonParameters);
                    break;
                case "adselfxml":
                    // The first parameter is VAST XML; its impressions are sent before playback is
                    // handed to AdSelf.
                    sendImpressions(lJsonParameters);
                    startAdSelf(lJsonParameters);
                    break;
                case "imaNative":
                    sendImpressions(lJsonParameters);
                    startIma(lJsonParameters);
                    break;
                case "new_relic_event":
                    sendNewRelicAdData(lJsonParameters);
                    break;
                case "stalledAd":
                    stalledAd();
                    break;
                case "playingAfterStalledAd":
                    playingAfterStalledAd();
                    break;
                default:
                    // Unknown names are ignored except those starting with "Invalid XML", which
                    // become an ad error with code 510 appended after any existing parameters. For
                    // example, no parameters gives info "510 Invalid XML error ".
                    if (method.startsWith("Invalid XML")) {
                        lJsonParameters.add("510"); //Xml errors
                        lJsonParameters.add("Invalid XML error");
                        adError(lJsonParameters);
                    }
                    break;
            }
            // Logged only after the handler returns, so a handler that throws skips this line.
            Timber.d("JavascriptInterface: Notify = Method : " + getStringFromJSONParameters(method, lJsonParameters));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playingAfterStalledAd() {
        Timber.d("Player playing after stalled");

        if (webViewListener != null) {
            webViewListener.playingAfterStalledAd();
        }
    }

    private void stalledAd() {
        Timber.d("Player stalled");

        if (webViewListener != null) {
            webViewListener.stalledAd();
        }
    }

    /**
     * An empty parameter list throws IndexOutOfBoundsException here, which notify catches.
     */
    private void sendNewRelicAdData(List<String> lJsonParameters) {
        Timber.d("Send new relic data");
        if (webViewListener != null) {
            webViewListener.sendNewRelicAdData(lJsonParameters.get(0));
        }
    }

    /**
     * Calls start only when the observer exists and is not already running, so repeated lifecycle
     * events do not call start twice.
     */
    public void startTimeoutObserver() {
        if (timeoutObserver != null && !timeoutObserver.isTimerStarted()) {
            timeoutObserver.start();
        }
    }

    /**
     * Mirrors startTimeoutObserver: stop is called only on a running observer.
     */
    private void stopTimeoutObserver() {
        if (timeoutObserver != null && timeoutObserver.isTimerStarted()) {
            timeoutObserver.stop();
        }
    }


    /**
     * Extracts every impression URL from the VAST XML in the first parameter and forwards each
     * one. A parse failure, an empty list or a null listener ends up in the catch, which logs the
     * error and sends no further impressions.
     */
    private void sendImpressions(List<String> lJsonParameters) {
        try {
            for (String imp : AdSelfVastParser.parseImpressions(lJsonParameters.get(0))) {
                webViewListener.sendImpression(imp);
            }
        } catch (Exception e) {
            Timber.e("Impressions parse error" + e.getMessage());
        }
    }


    /**
     * Acts only on exactly one parameter; "12" becomes 12 and is logged as seconds. A value such
     * as "12.5" makes Long.valueOf throw NumberFormatException, which notify catches, so no update
     * is sent.
     */
    private void timeUpdate(List<String> aParamList) {
        if (aParamList != null && aParamList.size() == 1 && webViewListener != null) {
            long duration = Long.valueOf(aParamList.get(0));
            Timber.d("Time update [ duration = " + duration + "s ]");
            webViewListener.timeUpdate(duration);
        }
    }

    private void playerLoaded() {
        Timber.d("Player loaded");
        if (webViewListener != null) {
            webViewListener.playerLoaded();
        }
    }

    /**
     * vrIsEnabled stays false when the first parameter is absent, is not JSON, or lacks the key;
     * the listener is notified in every case. For example, "{\"vrIsEnabled\":true}" passes true.
     */
    private void completeAdBlock(List<String> aParamList) {
        boolean vrIsEnabled = false;
        try {
            String rawJson = aParamList.get(0);
            JSONObject jsonObject = new JSONObject(rawJson);
            vrIsEnabled = jsonObject.getBoolean(JSON_VR_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

            Timber.d("Complete Ad block");
            if (webViewListener != null) {
                webViewListener.completeAdBlock(vrIsEnabled);
            }

    }

    private void completeAd() {
        Timber.d("Complete Ad");
        if (webViewListener != null) {
            webViewListener.completeAd();
        }

    }

    private void startedAd(List<String> aParamList) {
        Timber.d("Started Ad");
        if (webViewListener != null) {
            webViewListener.startedAd(aParamList);
        }
    }

    private void pausedAd() {
        Timber.d("Paused Ad");
        if (webViewListener != null) {
            webViewListener.pausedAd();
        }
    }

    private void resumedAd() {
        Timber.d("Resumed Ad");
        if (webViewListener != null) {
            webViewListener.resumedAd();
        }
    }

    /**
     * Joins every parameter with a trailing space: ["510","Invalid XML error"] gives "510 Invalid
     * XML error ". A null or empty list gives an empty string, which is still forwarded.
     */
    private void adError(List<String> aParamList) {
        StringBuilder builder = new StringBuilder();
        if (aParamList != null) {
            for (int i = 0; i < aParamList.size(); i++) {
                builder.append(aParamList.get(i)).append(" ");
            }
        }

        String info = builder.toString();
        Timber.d("Ad Error = " + info);
        if (webViewListener != null) {
            webViewListener.adError(info);
        }
    }

    private void openUrl(List<String> aParamList) {
        Timber.d("Open URL");
        if (aParamList != null && aParamList.size() > 0 && webViewListener != null) {
            // Escapes pipes and decodes the &amp; entity: "a.com/?x=1&amp;y=a|b" becomes
            // "a.com/?x=1&y=a%7Cb".
            String url = aParamList.get(0).replace("|", "%7C").replace("&amp;", "&");
            webViewListener.openUrl(url);
        } else {
            Timber.e("JavascriptInterface Unable to open url");
        }
    }

    private void webviewReady() {
        Timber.d("Webview ready");
        if (webViewListener != null) {
            webViewListener.webviewReady();
        }
    }

    private void startedAdBlock() {
        Timber.d("Started Ads Block");
        if (webViewListener != null) {
            webViewListener.startedAdsBlock();
        }
    }

    /**
     * Only the first parameter is used; extra parameters are ignored.
     */
    private void openPhone(List<String> aParamList) {
        Timber.d("Open Phone");
        if (aParamList != null && aParamList.size() > 0) {
            if (webViewListener != null) {
                webViewListener.openPhone(aParamList.get(0));
            }
        }
    }

    /**
     * Needs two parameters: recipient, then body.
     */
    private void openSms(List<String> aParamList) {
        Timber.d("Open SMS");
        if (aParamList != null && aParamList.size() > 1 && webViewListener != null) {
            try {
                // The bytes are re-read with the platform default charset, then Html.fromHtml
                // decodes entities and strips tags. For example, "Hi &amp; <b>bye</b>" becomes "Hi
                // & bye".
                byte[] bytes = aParamList.get(1).getBytes("UTF-8");
                String utf8 = new String(bytes);

                String body = Html.fromHtml(utf8).toString();
                webViewListener.openSms(aParamList.get(0), body);

            } catch (UnsupportedEncodingException e) {
                // Fallback sends the body exactly as received.
                webViewListener.openSms(aParamList.get(0), aParamList.get(1));
            }
        }
    }

    private void sendImpression(List<String> aParamList) {
        Timber.d("Send Impression");
        if (aParamList != null && aParamList.size() > 0 && webViewListener != null) {
            // Only the pipe is escaped here; unlike openUrl, &amp; is left as is.
            String impression = aParamList.get(0).replace("|", "%7C");
            webViewListener.sendImpression(impression);
        }
    }

    /**
     * Only the first Parameters element is shared; a null or empty array does nothing.
     */
    private void shareContent(Parameters[] parameters) {
        Timber.d("Share Content");
        if (parameters != null && parameters.length > 0 && webViewListener != null) {
            webViewListener.shareContent(parameters[0]);
        }
    }

    private void getVast(List<String> aParamList) {
        Timber.d("Get Vast");
        // Needs at least three parameters, passed in order; any beyond the third are ignored.
        if (aParamList != null && aParamList.size() > 2 && webViewListener != null) {
            webViewListener.getVast(aParamList.get(0), aParamList.get(1), aParamList.get(2));
        }
    }

    /**
     * The timer is stopped only after AdSelf accepts the XML. If the list is empty, get(0) throws
     * first, so the timer keeps running and notify catches the exception.
     */
    private void startAdSelf(List<String> aParamList) {
        Timber.d("AdselfTag: %s", "Start Adself");
        if (adSelfInterface != null) {
            adSelfInterface.startAdSelf(aParamList.get(0));
            stopTimeoutObserver();
        }
    }

    /**
     * Same ordering as startAdSelf: the timer stops only after the IMA hand-off succeeds.
     */
    private void startIma(List<String> aParamList) {
        Timber.d("Start Ima");
        if (imaInterface != null) {
            imaInterface.startAdIMA(aParamList.get(0));
            stopTimeoutObserver();
        }
    }

    /**
     * Stops both sensors whichever one was started, so a single stop message covers shake and
     * blow.
     */
    private void stopListenOutsourceData() {
        Timber.d("Stop listening outsource data");
        stopShakeSensor();
        stopMicrophone();
    }

    /**
     * The first parameter selects "shake" or "blow"; any other value starts nothing.
     */
    private void startListenOutsourceData(List<String> aParamList) {
        if (aParamList != null && aParamList.size() > 0) {
            // The default delay is 500 and is replaced only when exactly two parameters arrive. A
            // non-numeric second value throws NumberFormatException, which notify catches, so no
            // sensor starts.
            int delay = 500;
            if (aParamList != null && aParamList.size() == 2) {
                delay = Integer.parseInt(aParamList.get(1));
            }

            if (aParamList.get(0).equals("shake")) {
                startShakeSensor(delay);
            } else if (aParamList.get(0).equals("blow")) {
                startMicrophone(delay);
            }
        }
    }

    private void startMicrophone(int delay) {
        Timber.d("Start voice recognition");
        if (microphoneStartListener != null) {
            microphoneStartListener.startMicrophone(delay);
        }
    }

    private void stopMicrophone() {
        Timber.d("Stop voice recognition");
        if (microphoneStartListener != null) {
            microphoneStartListener.stopMicrophone();
        }
    }

    private void startShakeSensor(int delay) {
        Timber.d("Start shake recognition");
        if (shakeStartListener != null) {
            shakeStartListener.startShakeSensor(delay);
        }
    }

    private void stopShakeSensor() {
        Timber.d("Stop shake recognition");
        if (shakeStartListener != null) {
            shakeStartListener.stopShakeSensor();
        }
    }

    /**
     * Non-string array entries are coerced by org.json, so a numeric 12 is added as "12". Entries
     * are appended after anything already in the list.
     */
    private String parseJSONToList(String script, List<String> aJsonParameters) throws JSONException {

        JSONObject json = new JSONObject(script);

        String method = json.getString(JSON_METHOD);
        JSONArray parameters = json.getJSONArray(JSON_PARAMETERS);

        for (int i = 0; i < parameters.length(); i++) {
            String parameter = parameters.getString(i);
            aJsonParameters.add(parameter);
        }

        return method;
    }

    /**
     * Returns null when Gson yields no object, which shareContent treats as nothing to share.
     */
    private Parameters[] getParamsFromJson(String json) {
        CustomServerObject parameters = new Gson().fromJson(json, CustomServerObject.class);

        if (parameters != null) {
            return parameters.getParameters();
        }

        return null;
    }

    /**
     * Builds the debug line "method, p1, p2, " with a separator after every item, including the
     * last.
     */
    private String getStringFromJSONParameters(String aMethod, List<String> aJSONParameters) {
        StringBuilder builder = new StringBuilder();
        builder.append(aMethod).append(", ");
        for (int i = 0; i < aJSONParameters.size(); i++) {
            builder.append(aJSONParameters.get(i)).append(", ");
        }
        return builder.toString();
    }
}
