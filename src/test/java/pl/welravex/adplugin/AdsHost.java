package pl.welravex.adplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import adserver.AdServer;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.listener.out.MigrationNuviListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.UIListener;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;
import pl.welravex.requestlib.type.NetworkInfoType;

/**
 * A host activity with the player example's views (its ad WebView one that keeps every URL and
 * script it is given), its NuviPlayer built with the ad plugin, and the ad server stand-in.
 */
class AdsHost {
    final AdServer server;
    final AppCompatActivity activity;
    final RecordingWebView webView;
    final List<String> calls = new CopyOnWriteArrayList<>();
    /** The images the player was asked to share. */
    final List<Object> shares = new CopyOnWriteArrayList<>();
    NuviPlayer player;

    static class RecordingWebView extends WebView {
        final List<String> loaded = new CopyOnWriteArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        /** Scripts and pages loaded since the last call. */
        List<String> take() {
            List<String> taken = new java.util.ArrayList<>(loaded);
            loaded.clear();
            return taken;
        }
    }

    AdsHost(String vastResource) throws IOException {
        server = new AdServer();
        server.setVast(vastResource != null ? vast(vastResource) : null);
        NetworkInfoType.setHOSTNAME_NETWORK_PING("127.0.0.1");
        NetworkInfoType.setHOSTNAME_NETWORK_PORT_PING(Integer.parseInt(server.getBaseUrl().replaceAll(".*:", "")));
        AdPlugin.GDPR_HOST_TEMP = server.getGdprUrl();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.playercore_example);
        ViewGroup adLayout = activity.findViewById(R.id.core_ad_layout);
        adLayout.removeView(activity.findViewById(R.id.core_ad_webview));
        webView = new RecordingWebView(activity);
        webView.setId(R.id.core_ad_webview);
        adLayout.addView(webView, 0);
        NuviApp.init(activity.getApplicationContext(), "system-7");
    }

    /** A VAST document of src/test/resources/ads with its tracking URLs on the stand-in. */
    String vast(String name) throws IOException {
        try (InputStream in = AdsHost.class.getResourceAsStream("/ads/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${adserver}", server.getBaseUrl());
        }
    }

    AdPlugin.Builder plugin() {
        return new AdPlugin.Builder().setActivity(activity).setAdServerUrl(server.getVastUrl())
                .setWebViewAddress(server.getPlayerUrl());
    }

    /** Builds the player with the plugin; onCreate sends PLUGIN_INIT. */
    NuviPlayer start(AdPlugin adPlugin) {
        VideoViewComponents video = new VideoViewComponents(activity.findViewById(R.id.core_video_layout));
        AdViewComponents ads = new AdViewComponents(activity.findViewById(R.id.core_video_layout));
        ProgressBar progressBar = new ProgressBar(activity);
        UIListener ui = new UIListener() {
            public VideoOutListener getVideoListener() {
                return listener(VideoOutListener.class);
            }

            public AdOutListener getAdListener() {
                return new AdOutListener() {
                    public ProgressBar getProgressBar() {
                        return progressBar;
                    }

                    public void setBlockProgressBarVisibility(boolean visible) {
                    }
                };
            }

            public VideoViewComponents getVideoViewComponents() {
                return video;
            }

            public AdViewComponents getAdViewComponents() {
                return ads;
            }

            public android.view.View getChromecastButtonView() {
                return null;
            }
        };
        player = new NuviPlayer.Builder().setActivity(activity)
                .setNuviModel(new NuviModel(new MaterialInfo.Builder().setUrl(server.getBaseUrl() + "/media/content.mp4").build(), null))
                .setUIListener(ui)
                .setErrorListener(listener(ErrorOutListener.class))
                .setNuviListener(listener(NuviListener.class))
                .setMigrationNuviListener(listener(MigrationNuviListener.class))
                .addPlugin(adPlugin)
                .addPlugin(listener(NuviPlugin.class))
                .build();
        player.onCreate(null);
        return player;
    }

    /** A listener that keeps the name of each call. */
    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            if (method.getName().equals("onAdShareContent")) {
                shares.add(args[0]);
            }
            calls.add(method.getName() + (args != null ? java.util.Arrays.toString(args) : ""));
            Class<?> result = method.getReturnType();
            if (result.isInterface() && result.getName().startsWith("pl.welravex.nuviplayer.listener")) {
                return listener(result);
            } else if (result == boolean.class) {
                return false;
            } else if (result == int.class) {
                return 0;
            } else if (result == long.class) {
                return 0L;
            } else if (result == float.class) {
                return 0f;
            }
            return null;
        });
    }

    /** Runs the main looper until the condition holds, at most 10 s of real time. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's bridge, as the WebView holds it. */
    pl.welravex.adplugin.webview.WebViewJavascriptInterface bridge() {
        return (pl.welravex.adplugin.webview.WebViewJavascriptInterface) shadowOf(webView).getJavascriptInterface("tvnexternal");
    }

    /** What the page sends: {"method": method, "parameters": [...]}. */
    void notify(String method, String... parameters) {
        org.json.JSONArray array = new org.json.JSONArray();
        for (String parameter : parameters) {
            array.put(parameter);
        }
        bridge().notify("{\"method\":\"" + method + "\",\"parameters\":" + array + "}");
    }

    /** The calls made since the last take. */
    List<String> takeCalls() {
        List<String> taken = new java.util.ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    void close() {
        if (player != null) {
            player.onDestroy();
        }
        server.close();
    }
}
