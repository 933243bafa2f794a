package pl.welravex.nuviplayer.example;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import licenceserver.LicenceServer;

/**
 * Runs the player example under Robolectric with the material given as system properties (see the
 * README): example.url, example.type, example.playlist (a JSON file or the JSON itself),
 * example.rating, example.startTime, example.licence (the DRM licence server) and example.renewal
 * (the licence renewal URL) with example.licenseTime, each "local" for the refusing licence server
 * on 127.0.0.1 or a URL, example.duration (the media's length for
 * Android's MediaPlayer), example.seconds (how long to play) and example.png (the screenshot).
 * It prints the player's events as they come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        if (System.getProperty("example.rating") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_RATING, Integer.parseInt(System.getProperty("example.rating")));
        }
        if (System.getProperty("example.startTime") != null) {
            intent.putExtra(PlayerExampleActivity.EXTRA_START_TIME, Long.parseLong(System.getProperty("example.startTime")));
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
        if (url != null) {
            ExampleHarness.mediaPlayerMedia(url, Integer.parseInt(System.getProperty("example.duration", "60000")));
        }

        ExampleHarness harness = ExampleHarness.start(intent);
        harness.run(Long.parseLong(System.getProperty("example.seconds", "15")) * 1000);
        File png = new File(System.getProperty("example.png", "target/player-example.png"));
        harness.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        harness.finish();
        licenceServer.close();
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
