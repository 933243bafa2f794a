/*
 * Builds an ad request URL from a base path plus device and app parameters, fetches it through
 * RequestLib and reports the outcome to a Handler. The caller constructs it with every device
 * value and then calls run. run rewrites vastXMLPath in place, appends parameter segments in a
 * fixed order and passes the result to requestVast. Success and failure both end in
 * sendMessageLoaded, which copies the shared vast, error and vastXMLPath fields into one Message,
 * so the receiver gets the URL as built alongside either the body or an error text.
 */
package pl.welravex.adplugin;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import okhttp3.Headers;

import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.config.DeviceType;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.RequestCallback;

import timber.log.Timber;

final class AdsDataFetcherAsync{
    private final Handler handler;
    private final boolean isRelease;
    private final boolean retrieveVast;
    private final String webView;
    private final boolean isStaging;
    private final boolean isAd360Possible;
    private final long freeMemory;
    private final String facebookInstalledString;
    private final DisplayMetrics deviceMetrics;
    private final boolean isMicPermission;
    private final String frontCameraAllowed;
    private final boolean hasPowerMidroll;

    /**
     * Filled during run and the request callback and read together by sendMessageLoaded; whichever
     * of vast or error was not set stays null in the bundle.
     */
    private String vastXMLPath;
    private String vast;
    private String error;


    AdsDataFetcherAsync(Handler handler,
                        String vastXMLPath,
                        boolean isRelease,
                        String webView,
                        boolean isStaging,
                        boolean isAd360Possible,
                        boolean isMicPermission,
                        String frontCameraAllowed,
                        String facebookInstalledString,
                        boolean retrieveVast,
                        DisplayMetrics deviceMetrics,
                        long freeMemory,
                        boolean isHasPowerMidroll){
        this.handler = handler;
        this.vastXMLPath = vastXMLPath;
        this.isRelease = isRelease;
        this.isStaging = isStaging;
        this.webView = webView;
        this.isAd360Possible = isAd360Possible;
        this.isMicPermission = isMicPermission;
        this.frontCameraAllowed = frontCameraAllowed;
        this.facebookInstalledString = facebookInstalledString;
        this.retrieveVast = retrieveVast;
        this.deviceMetrics = deviceMetrics;
        this.freeMemory = freeMemory;
        this.hasPowerMidroll = isHasPowerMidroll;
    }

    public void run() {
        try {
            // The literal text "null", in any letter case, counts as missing just like null or
            // empty, and goes straight to the error message.
            if (vastXMLPath != null && !vastXMLPath.isEmpty() && !vastXMLPath.equalsIgnoreCase("null")) {

                // On a power midroll stream the part after the last '&' is rewritten first;
                // otherwise the path passes through unchanged.
                vastXMLPath = checkAndReplaceParams(vastXMLPath);
                // Width and height are each sent twice, so a 1080x1920 screen adds
                // /w=1080/h=1920/x=1080/y=1920/tvn_player_size=1080.
                if (deviceMetrics != null) {
                    vastXMLPath += "/w=" + deviceMetrics.widthPixels + "/h=" + deviceMetrics.heightPixels + "/x=" +
                            deviceMetrics.widthPixels + "/y=" + deviceMetrics.heightPixels + "/tvn_player_size=" + deviceMetrics.widthPixels;
                }

                // Player type and OS version are added only when retrieveVast is false, and ",360"
                // is appended to the type when isAd360Possible is true.
                if (!retrieveVast) {
                    vastXMLPath += "/tvn_player_type=" + "player5" + ((isAd360Possible) ? ",360" : "") + "/os_ver=" + "android_" + Build.VERSION.RELEASE;
                }

                // On TV these four segments are left out entirely.
                if (!AppUtils.isRunningOnTv()) {
                    vastXMLPath += "/mic=" + (isMicPermission ? "yes" : "no") +
                            "/share=" + facebookInstalledString +
                            "/fcam=" + frontCameraAllowed +
                            "/ram=" + freeMemory;
                }

                // Always appended; the device type is Tv on TV, Smartfon for DeviceType.Smartphone
                // and Tablet for any other type.
                vastXMLPath += "/mob_prog=" + "1" + "/tvn_device_type=" +
                        (AppUtils.isRunningOnTv() ? "Tv" :
                                (NuviConfig.getDeviceType() == DeviceType.Smartphone ? "Smartfon" : "Tablet")) + "/app_ver="
                        + NuviConfig.getAppVersion() + "/rdid=" + RequestLib.getSystemId();

                // These debug segments go out only in non-release builds on non-TV devices.
                if (!isRelease && !AppUtils.isRunningOnTv()) {
                    vastXMLPath += "/stage=" + isStaging + "/dev=" + webView;
                }

                String message = "Requesting VAST url = " + vastXMLPath;
                Analytics.get().registerBreadcrumb("Ads", message, 0, 1);
                Timber.d(message);

                requestVast(vastXMLPath);
            } else {
                sendErrorMsg("empty vast url");
            }
        } catch (Exception e) {
            sendErrorMsg(e.getMessage());
        }
    }

    // Forces the power midroll parameters (midcnt=8, mid8dur=120) into the last query parameter section
    private String checkAndReplaceParams(String baseUrl) {
        // Splits the URL at the last '&', or without one at the last '?', or else at the start;
        // the prefix is kept and the rest is split on '/'. Example: "h?x=1&a=1/midcnt=2" keeps
        // "h?x=1&", turns ["a=1","midcnt=2"] into "a=1/midcnt=8", then adds "/mid8dur=120" because
        // that key is absent.
        StringBuilder sb = new StringBuilder();
        if (hasPowerMidroll) {
            int midCount = baseUrl.lastIndexOf("&");
            if (midCount == -1) {
                // With no '&' the prefix stops just before the '?', so the '?' becomes the start
                // of the first segment and is copied back with it.
                midCount = Math.max(baseUrl.lastIndexOf("?"), 0);
                sb.append(baseUrl.substring(0, midCount));
            } else {
                sb.append(baseUrl.substring(0, midCount));
                sb.append("&");
                midCount++;
            }

            String urlParams = baseUrl.substring(midCount);
            String[] params = urlParams.split("/");
            for(int i = 0;i<params.length;i++){
                if (i != 0 && sb.lastIndexOf("/") != sb.length()) {
                    sb.append("/");
                }
                // A segment that merely contains the key is replaced whole, so "xmidcnt=3" also
                // becomes "midcnt=8".
                if (params[i].contains("midcnt")) {
                    sb.append("midcnt");
                    sb.append("=");
                    sb.append("8");
                }else if(params[i].contains("mid8dur")) {
                    sb.append("mid8dur");
                    sb.append("=");
                    sb.append("120");
                }else{
                    sb.append(params[i]);
                }
            }

            // Presence is checked against the whole base URL, so a key found only before the last
            // '&' is neither rewritten nor appended again.
            if(!baseUrl.contains("midcnt")){
                if (sb.lastIndexOf("/") != sb.length()) {
                    sb.append("/");
                }
                sb.append("midcnt");
                sb.append("=");
                sb.append("8");
            }

            if(!baseUrl.contains("mid8dur")){
                if (sb.lastIndexOf("/") != sb.length()) {
                    sb.append("/");
                }
                sb.append("mid8dur");
                sb.append("=");
                sb.append("120");
            }
        } else {
            sb.append(baseUrl);
        }
        return sb.toString();
    }

    /**
     * A transport failure forwards its message, a response that is not a success sends a fixed
     * error text, and only a successful response is stored as the VAST.
     */
    private void requestVast(String requestUrl) {
        RequestLib.sendRequest(1, requestUrl, new RequestCallback() {
            @Override
            public void onFailure(String errorMessage) {
                AdsDataFetcherAsync.this.sendErrorMsg(errorMessage);
            }

            @Override
            public void onResponse(boolean success, int responseCode, String responseBody, String contentType, Headers headers) {
                if (success) {
                    AdsDataFetcherAsync.this.sendVast(responseBody);
                } else {
                    AdsDataFetcherAsync.this.sendErrorMsg("incorrect vast data response");
                }
            }
        });
    }

    private void sendVast(String vast) {
        this.vast = vast;
        Timber.d("VAST = " + vast);
        sendMessageLoaded();
    }

    private void sendErrorMsg(String error) {
        this.error = error;
        Timber.e("Error " + error);
        sendMessageLoaded();
    }

    /**
     * Posts a new Message with what 111 to the handler; its bundle holds "error", "vastUrl" and
     * "vast", and any of these may be null.
     */
    private void sendMessageLoaded() {
        Message msg = new Message();
        msg.what = 111;
        Bundle data = new Bundle();
        msg.setData(data);
        data.putString("error", error);
        data.putString("vastUrl", vastXMLPath);
        data.putString("vast", vast);
        handler.sendMessage(msg);
    }
}
