package pl.welravex.nuviplayer.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.welravex.adplugin.AdPlugin;
import pl.welravex.chromecast.CastSessionListener;
import pl.welravex.gemiusstreamlib.GemiusStreamPlugin;
import pl.welravex.nuvinbtheme.controller.ThemeController;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.gemiusstreamlib.model.GemiusStreamData;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.config.DrmConfig;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener;
import pl.welravex.nuviplayer.listener.out.MigrationNuviListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.UIListener;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.PlaylistModel;
import pl.welravex.nuviplayer.video.playlist.Playlist;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

/**
 * The host's part of playing one material: NuviApp.init, the player built for the material that
 * the intent extras describe, and the activity's lifecycle forwarded to it. Every call the player
 * makes on the host's listeners is logged under {@link #TAG}; the dialogs it asks for are answered
 * as a viewer would (18+ accepted, continue watching), and a move in the playlist builds the player
 * for that item (the example has one stream: every item plays the material's URL).
 */
public class PlayerExampleActivity extends AppCompatActivity {
    public static final String TAG = "PlayerExample";
    public static final String EXTRA_URL = "url";
    /** A {@link Types.VideoType} name; VOD when missing. */
    public static final String EXTRA_VIDEO_TYPE = "video_type";
    /** The playlist JSON of the material (optional). */
    public static final String EXTRA_PLAYLIST = "playlist";
    /** The episode of the playlist to play; the playlist's own movie when missing. */
    public static final String EXTRA_EPISODE = "episode";
    public static final String EXTRA_SYSTEM_ID = "system_id";
    /** The licence server of a DRM material (optional). */
    public static final String EXTRA_LICENSE_URL = "license_url";
    /** Licence renewal: the renewal URL and its period in seconds (optional). */
    public static final String EXTRA_RENEWAL_URL = "renewal_url";
    public static final String EXTRA_LICENSE_TIME = "license_time";
    /** The material's age rating; 18 asks for the 18+ dialog (optional). */
    public static final String EXTRA_RATING = "rating";
    /** Where a previous watching stopped, in seconds; asks for the continue-watching dialog. */
    public static final String EXTRA_START_TIME = "start_time";
    /** A live material's timeshift window, in seconds back from now; makes it timeshifted (optional). */
    public static final String EXTRA_TIMESHIFT_OFFSET = "timeshift_offset";
    /** The stream statistics account id; with it the player gets the statistics plugin (optional). */
    public static final String EXTRA_STATS_ACCOUNT = "stats_account";
    /** The material's id in the stream statistics. */
    public static final String EXTRA_STATS_VIDEO = "stats_video";
    /** Seconds of pause after which sleep mode shows (optional). */
    public static final String EXTRA_SLEEP_MODE_TIME = "sleep_mode_time";
    /** With it the player gets its screen, the theme: NuviView and ThemeController (optional). */
    public static final String EXTRA_THEME = "theme";
    /** A Cast receiver application id; with it and the theme, casting is on (optional). */
    public static final String EXTRA_CAST_RECEIVER = "cast_receiver";
    /** The ad server's VAST address: with it the ads plugin joins the player (optional). */
    public static final String EXTRA_AD_SERVER_URL = "ad_server_url";
    /** The ad player page that the plugin's WebView loads. */
    public static final String EXTRA_AD_PLAYER_URL = "ad_player_url";
    /** The mid-roll times in seconds (long[], optional). */
    public static final String EXTRA_AD_BREAKS = "ad_breaks";
    /** An AdPlugin.GdprState name; ADD or REMOVE sends the GDPR ping first (optional). */
    public static final String EXTRA_GDPR = "gdpr";

    private final Map<Class<?>, Object> listeners = new HashMap<>();
    private NuviPlayer nuviPlayer;
    private ThemeController themeController;
    private TextView status;
    private Object lastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean theme = getIntent().getBooleanExtra(EXTRA_THEME, false);
        setContentView(theme ? R.layout.nb_theme_example : R.layout.playercore_example);
        status = findViewById(R.id.playercore_example_status);
        String systemId = getIntent().getStringExtra(EXTRA_SYSTEM_ID);
        NuviApp.init(getApplicationContext(), systemId != null ? new String[]{systemId} : new String[0]);
        if (theme) {
            // The theme as the app built it: a ThemeController over the NuviView of the layout, at
            // once the player's UI, its error listener and a plugin.
            String url = getIntent().getStringExtra(EXTRA_URL);
            themeController = new ThemeController.Builder()
                    .setActivity(this)
                    .setNuviView((NuviView) findViewById(R.id.nb_theme_example_player))
                    .setFullscreenBtnVisible(true)
                    .setMovieInfo(new MovieInfoTheme(null, url, null, "Example", url))
                    .setChromecastEnable(getIntent().hasExtra(EXTRA_CAST_RECEIVER))
                    .setCustomReceiverId(getIntent().getStringExtra(EXTRA_CAST_RECEIVER))
                    .setCastSessionListener(listener(CastSessionListener.class))
                    .build();
        }

        createPlayer(getIntent().getStringExtra(EXTRA_EPISODE)).onCreate(savedInstanceState);
    }

    private NuviPlayer createPlayer(String episodeId) {
        UIListener uiListener = themeController != null ? themeController : new UIListener() {
            private final VideoViewComponents videoViewComponents = new VideoViewComponents(findViewById(R.id.core_video_layout));
            private final AdViewComponents adViewComponents = new AdViewComponents(findViewById(R.id.core_video_layout));

            @Override
            public VideoOutListener getVideoListener() {
                return listener(VideoOutListener.class);
            }

            @Override
            public AdOutListener getAdListener() {
                return listener(AdOutListener.class);
            }

            @Override
            public VideoViewComponents getVideoViewComponents() {
                return videoViewComponents;
            }

            @Override
            public AdViewComponents getAdViewComponents() {
                return adViewComponents;
            }

            @Override
            public View getChromecastButtonView() {
                return null;
            }
        };

        nuviPlayer = new NuviPlayer.Builder()
                .setActivity(this)
                .setNuviModel(createModel(getIntent(), episodeId))
                .setUIListener(uiListener)
                .setErrorListener(themeController != null ? themeController : listener(ErrorOutListener.class))
                .setNuviListener(listener(NuviListener.class))
                .setMigrationNuviListener(listener(MigrationNuviListener.class))
                .addPlugin(listener(NuviPlugin.class))
                .addPlugin(themeController)
                .addPlugin(statisticsPlugin(getIntent()))
                .addPlugin(createAdPlugin(getIntent()))
                .build();
        return nuviPlayer;
    }

    /** The host's part of moving in the playlist: the player for that item replaces this one. */
    private void playEpisode(MoviePlaylist movie) {
        if (movie != null) {
            nuviPlayer.onPause();
            nuviPlayer.onStop();
            nuviPlayer.onDestroy();
            createPlayer(movie.getInfo().getEpisodeId()).onCreate(null);
            nuviPlayer.onStart();
            nuviPlayer.onResume();
        }
    }

    /** The ads plugin for the ad server that the extras name; null without one. */
    private AdPlugin createAdPlugin(Intent intent) {
        if (!intent.hasExtra(EXTRA_AD_SERVER_URL)) {
            return null;
        }
        List<Long> adBreaks = new ArrayList<>();
        long[] breaks = intent.getLongArrayExtra(EXTRA_AD_BREAKS);
        for (int i = 0; breaks != null && i < breaks.length; i++) {
            adBreaks.add(breaks[i]);
        }
        String gdpr = intent.getStringExtra(EXTRA_GDPR);
        return new AdPlugin.Builder()
                .setActivity(this)
                .setAdServerUrl(intent.getStringExtra(EXTRA_AD_SERVER_URL))
                .setWebViewAddress(intent.getStringExtra(EXTRA_AD_PLAYER_URL))
                .setAdBreaks(adBreaks)
                .setGdprAccepted(gdpr != null ? AdPlugin.GdprState.valueOf(gdpr) : null)
                .setGdprListener(new AdPlugin.GdprRequestListener() {
                    @Override
                    public void onGdprResponseSuccess() {
                        Log.i(TAG, "GdprRequestListener.onGdprResponseSuccess()");
                    }

                    @Override
                    public void onGdprRequestFailed() {
                        Log.i(TAG, "GdprRequestListener.onGdprRequestFailed()");
                    }
                })
                .build();
    }

    private NuviModel createModel(Intent intent, String episodeId) {
        String videoType = intent.getStringExtra(EXTRA_VIDEO_TYPE);
        MaterialInfo.Builder material = new MaterialInfo.Builder()
                .setUrl(intent.getStringExtra(EXTRA_URL))
                .setVideoLicenseType(videoType != null ? Types.VideoType.valueOf(videoType) : Types.VideoType.VOD)
                .setAutoPlay(true);
        if (intent.hasExtra(EXTRA_LICENSE_URL) || intent.hasExtra(EXTRA_RENEWAL_URL)) {
            material.setDrmConfig(new DrmConfig.Builder()
                    .setLicenseUrl(intent.getStringExtra(EXTRA_LICENSE_URL))
                    .setLicenseRenewalUrl(intent.getStringExtra(EXTRA_RENEWAL_URL))
                    .setLicenseTime(intent.getIntExtra(EXTRA_LICENSE_TIME, 60))
                    .build());
        }
        if (intent.hasExtra(EXTRA_RATING)) {
            material.setRating(intent.getIntExtra(EXTRA_RATING, 0));
        }
        if (intent.hasExtra(EXTRA_START_TIME)) {
            material.setStartTime(intent.getLongExtra(EXTRA_START_TIME, 0));
        }
        if (intent.hasExtra(EXTRA_TIMESHIFT_OFFSET)) {
            material.isTimeshifted(true).setTimeshiftOffset(intent.getIntExtra(EXTRA_TIMESHIFT_OFFSET, 0));
        }
        if (intent.hasExtra(EXTRA_SLEEP_MODE_TIME)) {
            material.setSleepModeEnabled(true).setSleepModeTime(intent.getIntExtra(EXTRA_SLEEP_MODE_TIME, 0));
        }
        String playlist = intent.getStringExtra(EXTRA_PLAYLIST);
        if (playlist == null) {
            return new NuviModel(material.build(), null);
        }
        Playlist parsed = NuviApp.getGson().fromJson(playlist, Playlist.class);
        material.setId(episodeId != null ? episodeId : parsed.getMovie().getId());
        NuviModel model = new NuviModel();
        model.setPlaylistMaterialInfo(material.build(), null);
        model.getPlaylistModel().setPlaylist(parsed);
        return model;
    }

    /** The stream statistics plugin for the account the intent names, or null without one. */
    private NuviPlugin statisticsPlugin(Intent intent) {
        String account = intent.getStringExtra(EXTRA_STATS_ACCOUNT);
        if (account == null) {
            return null;
        }
        return new GemiusStreamPlugin(getApplicationContext(), new GemiusStreamData.Builder()
                .setAccountId(account)
                .setVideoId(intent.getStringExtra(EXTRA_STATS_VIDEO))
                .setGemiusCustomParameters(new HashMap<>())
                .setEncodedHref(Uri.encode(intent.getStringExtra(EXTRA_URL)))
                .build());
    }

    public NuviPlayer getNuviPlayer() {
        return nuviPlayer;
    }

    public ThemeController getThemeController() {
        return themeController;
    }

    /** A listener of the given interface that logs each call and answers the dialogs. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        Object listener = listeners.get(type);
        if (listener == null) {
            listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "toString":
                        return type.getSimpleName();
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                }
                if (isEvent(type, method.getName(), args)) {
                    event(type.getSimpleName() + "." + method.getName() + (args != null ? Arrays.deepToString(args) : "()"));
                }
                PlaylistModel playlist = type == MigrationNuviListener.class ? nuviPlayer.getNuviModel().getPlaylistModel() : null;
                if (playlist != null) {
                    if (method.getName().equals("startNextVideo")) {
                        status.post(() -> playEpisode(playlist.getNextMovie()));
                    } else if (method.getName().equals("startPreviousVideo")) {
                        status.post(() -> playEpisode(playlist.getPreviousMovie()));
                    } else if (method.getName().equals("startVideoById")) {
                        status.post(() -> playEpisode(playlist.getMovieById((String) args[0])));
                    }
                }
                // The viewer answers a dialog once it shows, after this call.
                if (method.getName().equals("startUp18Dialog")) {
                    status.post(() -> ((Dialog18InListener) args[1]).accepted(false));
                } else if (method.getName().equals("startUpContinueWatchingDialog")) {
                    status.post(() -> ((DialogContinueWatchingInListener) args[1]).onClick(true));
                }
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
            listeners.put(type, listener);
        }
        return (T) listener;
    }

    /**
     * The events are the calls on the player's listener, error listener, migration listener,
     * plugins and cast session listener, and the screens it asks the UI to start; a position is
     * one when it moves. The tracer's tick (onSignalEmitted) shows as the positions.
     */
    private boolean isEvent(Class<?> type, String name, Object[] args) {
        if (type == VideoOutListener.class) {
            return name.startsWith("start");
        }
        if (type != NuviListener.class && type != MigrationNuviListener.class && type != ErrorOutListener.class
                && type != NuviPlugin.class && type != CastSessionListener.class || name.startsWith("get") || name.equals("setCustomParameters")
                || name.equals("onSignalEmitted")) {
            return false;
        }
        if (name.equals("updateCurrentPosition")) {
            boolean moved = !args[0].equals(lastPosition);
            lastPosition = args[0];
            return moved;
        }
        return true;
    }

    private void event(String event) {
        Log.i(TAG, event);
        status.setText(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        nuviPlayer.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nuviPlayer.onResume();
    }

    @Override
    protected void onPause() {
        nuviPlayer.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        nuviPlayer.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        nuviPlayer.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        nuviPlayer.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        nuviPlayer.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        nuviPlayer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return nuviPlayer.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return nuviPlayer.handleKeyEvent(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return nuviPlayer.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
    }
}
