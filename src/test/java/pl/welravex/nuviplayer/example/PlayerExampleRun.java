package pl.welravex.nuviplayer.example;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import hitcollector.HitCollector;
import licenceserver.LicenceServer;
import pl.welravex.adplugin.AdExample;
import pl.welravex.chromecast.CastStandIn;
import pl.welravex.nuviplayer.NuviPlayer;

/**
 * Runs the player example under Robolectric with the material given as system properties (see the
 * README): example.url, example.type, example.playlist (a JSON file or the JSON itself),
 * example.theme (true gives the player its screen, the theme), example.rating, example.startTime,
 * example.licence (the DRM licence server) and example.renewal (the licence renewal URL) with
 * example.licenseTime, each "local" for the refusing licence server
 * on 127.0.0.1 or a URL, example.duration (the media's length for
 * Android's MediaPlayer), example.seconds (how long to play) and example.png (the screenshot).
 * It prints the player's events as they come. example.actions plays the viewer's part: a comma list
 * of second:pause, second:play, second:seek=ms, second:cast=model, second:tap=id (a tap on the view
 * of that id name in the dialog showing or in the example's window) or second:key=KEYCODE_... (a
 * key press through the window in front: the dialog showing, else the activity), done when the run
 * reaches that second; each fragment or dialog that opens or closes is printed. example.sleepMode
 * is the seconds of pause after which sleep mode shows.
 * example.stats turns the stream statistics on ("local" for the hit collector stand-in on
 * 127.0.0.1, or a collector address), with example.statsAccount, example.statsVideo and
 * example.systemId; the hits the collector received are printed at the end.
 * example.cast=<receiver app id> with example.theme turns casting on; the action second:cast=model
 * starts a session on a Cast device of that model (the Cast stand-in), and the cast button's setups
 * and the load request the device received are printed at the end.
 * The ad server settings are those that AdExample reads (example.adserver and the rest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp", instrumentedPackages = {CastStandIn.CONTEXT, CastStandIn.BUTTON_FACTORY, CastStandIn.PLAY_SERVICES},
        shadows = {CastStandIn.ShadowCastContext.class, CastStandIn.ShadowCastButtonFactory.class, CastStandIn.ShadowGoogleApiAvailability.class})
public class PlayerExampleRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(new EventFilter(), true);
        String url = System.getProperty("example.url");
        Intent intent = ExampleHarness.intent(url, System.getProperty("example.type", "VOD"));
        String playlist = System.getProperty("example.playlist");
        if (playlist != null) {
            File file = new File(playlist);
            intent.putExtra(PlayerExampleActivity.EXTRA_PLAYLIST, file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : playlist);
        }
        intent.putExtra(PlayerExampleActivity.EXTRA_THEME, Boolean.getBoolean("example.theme"));
        if (System.getProperty("example.rating") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_RATING, Integer.parseInt(System.getProperty("example.rating")));
        }
        if (System.getProperty("example.startTime") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_START_TIME, Long.parseLong(System.getProperty("example.startTime")));
        }
        if (System.getProperty("example.sleepMode") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_SLEEP_MODE_TIME, Integer.parseInt(System.getProperty("example.sleepMode")));
        }
        if (System.getProperty("example.timeshift") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_TIMESHIFT_OFFSET, Integer.parseInt(System.getProperty("example.timeshift")));
        }
        LicenceServer licenceServer = new LicenceServer();
        String licence = System.getProperty("example.licence");
        if (licence != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_LICENSE_URL, licence.equals("local") ? licenceServer.getUrl() : licence);
        }
        String renewal = System.getProperty("example.renewal");
        if (renewal != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_RENEWAL_URL, renewal.equals("local") ? licenceServer.getUrl() : renewal)
                    .putExtra(PlayerExampleActivity.EXTRA_LICENSE_TIME, Integer.parseInt(System.getProperty("example.licenseTime", "5")));
        }
        HitCollector collector = null;
        String stats = System.getProperty("example.stats");
        if (stats != null) {
            if (stats.equals("local")) {
                collector = new HitCollector();
                stats = collector.getUrl();
            }
            System.setProperty("gemiusstreamlib.hitCollectorAddress", stats);
            intent.putExtra(PlayerExampleActivity.EXTRA_SYSTEM_ID, System.getProperty("example.systemId", "example-system"))
                    .putExtra(PlayerExampleActivity.EXTRA_STATS_ACCOUNT, System.getProperty("example.statsAccount", "example-account"))
                    .putExtra(PlayerExampleActivity.EXTRA_STATS_VIDEO, System.getProperty("example.statsVideo", "example-video"));
        }
        String cast = System.getProperty("example.cast");
        if (cast != null) {
            CastStandIn.reset();
            intent.putExtra(PlayerExampleActivity.EXTRA_CAST_RECEIVER, cast);
        }
        if (url != null) {
            ExampleHarness.mediaPlayerMedia(url, Integer.parseInt(System.getProperty("example.duration", "60000")));
        }

        AdExample ads = AdExample.fromProperties(intent);

        ExampleHarness harness = ExampleHarness.start(intent);
        long played = 0;
        for (String action : System.getProperty("example.actions", "").split(",")) {
            if (action.isEmpty()) {
                continue;
            }
            String[] at = action.split(":", 2);
            play(harness, ads, Long.parseLong(at[0]) * 1000 - played);
            played = Long.parseLong(at[0]) * 1000;
            act(harness, at[1]);
        }
        play(harness, ads, Long.parseLong(System.getProperty("example.seconds", "15")) * 1000 - played);
        if (cast != null) {
            System.out.println("Cast button set up " + CastStandIn.buttonSetups + " time(s) for receiver " + CastStandIn.receiverId);
            MediaInfo media = CastStandIn.loadedMedia;
            System.out.println("Cast load: " + (media != null ? media.getContentId() + ", stream type " + media.getStreamType() + ", "
                    + media.getContentType() + ", customData " + media.getCustomData().toString(2) : null));
            System.out.println("Cast load options: " + (CastStandIn.loadOptions != null ? "autoplay " + CastStandIn.loadOptions.getAutoplay() + ", position " + CastStandIn.loadOptions.getPlayPosition() + " ms" : null));
        }
        File png = new File(System.getProperty("example.png", "target/player-example.png"));
        harness.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        harness.finish();
        licenceServer.close();
        if (collector != null) {
            Thread.sleep(1000);
            for (String hit : collector.getHits()) {
                System.out.println("Hit: " + hit + "\n  sarg: " + HitCollector.sargOf(hit));
            }
            collector.close();
        }
        if (ads != null) {
            ads.close();
        }
    }

    /** The viewer's part: one action of example.actions, without its second. */
    public static void act(ExampleHarness harness, String action) {
        NuviPlayer player = harness.activity.getNuviPlayer();
        if (action.equals("pause")) {
            player.pauseVideo();
        } else if (action.equals("play")) {
            player.startVideo();
        } else if (action.startsWith("seek=")) {
            player.seekTo(Integer.parseInt(action.substring(5)));
        } else if (action.startsWith("cast=")) {
            CastStandIn.startSession(action.substring(5));
        } else if (action.startsWith("tap=")) {
            System.out.println("Tap " + action.substring(4));
            ExampleHarness.tap(showingView(harness.activity, action.substring(4)));
        } else if (action.startsWith("key=")) {
            System.out.println("Key " + action.substring(4));
            int keyCode = KeyEvent.keyCodeFromString(action.substring(4));
            // The window in front takes the key: the dialog showing, else the activity.
            Dialog dialog = showingDialog(harness.activity);
            Window.Callback front = dialog != null ? dialog : harness.activity;
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** The dialog that a dialog fragment shows, the last one opened; null when none shows. */
    private static Dialog showingDialog(PlayerExampleActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Dialog dialog = fragments.get(i) instanceof DialogFragment ? ((DialogFragment) fragments.get(i)).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The view of that id name in the dialog showing, else in the example's window. */
    private static View showingView(PlayerExampleActivity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = showingDialog(activity);
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " shows");
        }
        return view;
    }

    /**
     * Plays for the given time in steps of 100 ms, the ad page's part taken at each step, and prints
     * each fragment (a dialog among them) that opens or closes.
     */
    private static void play(ExampleHarness harness, AdExample ads, long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            List<Fragment> before = new ArrayList<>(harness.activity.getSupportFragmentManager().getFragments());
            harness.run(100);
            if (ads != null) {
                ads.step(harness.activity);
            }
            List<Fragment> after = harness.activity.getSupportFragmentManager().getFragments();
            after.stream().filter(fragment -> !before.contains(fragment))
                    .forEach(fragment -> System.out.println("Opened " + fragment.getClass().getSimpleName()));
            before.stream().filter(fragment -> !after.contains(fragment))
                    .forEach(fragment -> System.out.println("Closed " + fragment.getClass().getSimpleName()));
        }
    }

    /** Passes on the example's log lines: the player's events. */
    private static class EventFilter extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = line.toString();
            line.reset();
            if (text.contains("/" + PlayerExampleActivity.TAG + ":")) {
                System.out.println(text.substring(text.indexOf(':') + 1).trim());
            }
        }
    }
}
