/*
 * Wraps the ad WebView and the views around it, which come from AdViewComponents and
 * AdOutListener. The constructor configures the WebView for JavaScript playback and registers the
 * Java bridge. WebView calls are posted to the WebView and recheck for null, because onDestroy
 * drops the reference and posted work may run later. Visibility changes for the layout and
 * progress views go through a main-looper handler. JavaScript is run by loading javascript: URLs,
 * and runJSMethodWithStackTrace builds those calls with quoted arguments wrapped in try/catch.
 */
package pl.welravex.adplugin.webview;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;

import timber.log.Timber;

public class WebViewComponent {
    /**
     * Name under which the bridge object is exposed to page scripts as a window property.
     */
    private static final String JS_INTERFACE_NAME = "tvnexternal";
    private final AdOutListener adOutListener;
    private final AdViewComponents adViewComponents;
    private final WebViewJavascriptInterface javascriptInterface;
    private WebView webView;
    private View progressBackground;
    private View layoutWebView;
    private ProgressBar mainProgressbar;
    /**
     * Tied to the main looper, so the visibility setters can be called from any thread.
     */
    private Handler refreshViewHandler;

    /**
     * initWebView runs here, so the views from adViewComponents and the progress bar from
     * adOutListener must already exist when this is built.
     */
    public WebViewComponent(AdOutListener adOutListener, AdViewComponents adViewComponents, WebViewJavascriptInterface javascriptInterface) {
        this.adOutListener = adOutListener;
        this.adViewComponents = adViewComponents;
        this.javascriptInterface = javascriptInterface;
        initWebView();
    }

    public WebView getWebView() {
        return webView;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (getWebView() != null) {
            getWebView().restoreState(savedInstanceState);
        }
    }

    public void saveState(Bundle outState) {
        if (getWebView() != null) {
            getWebView().saveState(outState);
        }
    }

    public boolean canGoBack() {
        if (getWebView() != null) return getWebView().canGoBack();
        return false;
    }

    public void goBack() {
        if (getWebView() != null) getWebView().goBack();
    }

    /**
     * The null check is repeated inside the runnable because onDestroy may clear the field before
     * the posted task runs.
     */
    public void onPause() {
        if (getWebView() != null) {
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) getWebView().onPause();
                }
            });
        }
    }

    public void onResume() {
        if (getWebView() != null) {
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) getWebView().onResume();
                }
            });
        }
    }

    /**
     * Loads a blank page and stops loading before the clients are detached. Once the field is
     * null, every other method here becomes a no-op.
     */
    public void onDestroy() {
        if (getWebView() != null) {
            getWebView().clearHistory();
            getWebView().clearCache(true);
            getWebView().loadUrl("about:blank");
            getWebView().stopLoading();
            getWebView().setWebChromeClient(null);
            getWebView().setWebViewClient(null);
            webView = null;
        }
    }

    /**
     * Posting defers the load until the WebView's thread processes it, so callers on other threads
     * can use this.
     */
    public void loadUrl(final String url) {
        if (getWebView() != null) {
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) getWebView().loadUrl(url);
                }
            });
        }
    }

    public void setMainProgressBar(final boolean visible) {
        refreshViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainProgressbar != null) mainProgressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setProgressBackgroundVisibility(final int visibility) {
        refreshViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBackground != null) progressBackground.setVisibility(visibility);
            }
        });
    }

    public void setWebViewVisible(final boolean visible) {
        refreshViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutWebView != null) {
                    if (visible) {
                        layoutWebView.setVisibility(View.VISIBLE);
                    } else {
                        layoutWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setOnlyWebViewVisible(final boolean visible) {
        refreshViewHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = getWebView();
                if (webView != null) webView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Despite the name, any URL is accepted; JavaScript runs only when scriptSrc uses the
     * javascript: scheme.
     */
    public void runJSCommand(final String scriptSrc) {
        Timber.d("runJSCommand = " + scriptSrc);
        if (getWebView() != null) {
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) getWebView().loadUrl(scriptSrc);
                }
            });
        }
    }

    /**
     * Example: ("f", "it's", 3) yields
     * javascript:try{f('it\'s',3)}catch(error){console.error(error.message);}. Non-String
     * arguments are inserted through toString, and null is inserted as null. Errors thrown by the
     * call are only logged to the page console.
     */
    public void runJSMethodWithStackTrace(String methodName, Object... args) {
        StringBuilder call = new StringBuilder();

        call.append("javascript:");
        call.append("try{");
        call.append(methodName);
        call.append("(");

        String prefix = "";
        for (Object arg : args) {
            call.append(prefix);
            if (arg instanceof String) {
                // Escape string arguments so they stay inside the JS string literal
                String escaped = ((String) arg).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
                call.append("'");
                call.append(escaped);
                call.append("'");
            } else {
                call.append(arg);
            }
            prefix = ",";
        }
        call.append(")");
        call.append("}");
        call.append("catch(error){");
        call.append("console.error(error.message);");
        call.append("}");

        String callJS = call.toString();
        Timber.i("runJSMethodWithStackTrace: call=" + callJS);

        runJSCommand(callJS);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        layoutWebView = adViewComponents.getAdLayout();
        webView = adViewComponents.getAdWebview();
        progressBackground = adViewComponents.getAdProgressBackground();
        mainProgressbar = adOutListener.getProgressBar();
        refreshViewHandler = new Handler(Looper.getMainLooper());

        if (getWebView() != null) {
            // Remote debugging of web contents is turned on only for debuggable builds on KitKat
            // or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getWebView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            getWebView().setFocusable(false);
            getWebView().setWebViewClient(new AdWebViewClient());
            getWebView().setWebChromeClient(new WebChromeClient());

            getWebView().setHorizontalScrollBarEnabled(false);
            getWebView().setScrollbarFadingEnabled(true);
            getWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            //Enable the javascript interface
            getWebView().addJavascriptInterface(javascriptInterface, JS_INTERFACE_NAME);
            getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

            WebSettings settings = getWebView().getSettings();
            setWebViewSettings(settings);
        }
    }

    /**
     * Turns on JavaScript, DOM storage and the database, and sets the database path under the
     * app's files directory. Disables zoom and geolocation, bypasses the HTTP cache, and allows
     * media to play without a user gesture.
     */
    private void setWebViewSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setGeolocationEnabled(false);

        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB

        webSettings.setAllowFileAccess(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webView.getContext().getFilesDir() + "/" + "localstorage");

        //enable autoplay
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // On API 21+, mixed content is allowed in compatibility mode and third-party cookies are
        // accepted for this WebView.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(getWebView(), true);
        }
    }

    /**
     * Logs only: on page finish it prints the URL and its cookies and changes nothing.
     */
    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("URL = " + url + "\nAll the cookies in a string:\n" + CookieManager.getInstance().getCookie(url));
        }
    }
}
