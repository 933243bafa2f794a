package pl.welravex.nuviplayer.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.welravex.nuviplayer.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the example activity under Robolectric the way a device would: it grants the player's
 * permissions, shows the video surface to whoever waits for it, runs the clock, lets Android's
 * MediaPlayer know the media it is given, and draws the screen into a PNG.
 */
public final class ExampleHarness {
    private static final long STEP_MS = 100;

    public final ActivityController<PlayerExampleActivity> controller;
    public final PlayerExampleActivity activity;
    private final Set<SurfaceHolder.Callback> shown = Collections.newSetFromMap(new IdentityHashMap<>());

    private ExampleHarness(ActivityController<PlayerExampleActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** A material of src/test/resources/materials. */
    public static String material(String name) {
        return "file://" + new File("src/test/resources/materials", name).getAbsolutePath();
    }

    /** The text of a file of src/test/resources/materials. */
    public static String materialText(String name) throws IOException {
        return new String(Files.readAllBytes(new File("src/test/resources/materials", name).toPath()), StandardCharsets.UTF_8);
    }

    public static Intent intent(String url, String videoType) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerExampleActivity.class)
                .putExtra(PlayerExampleActivity.EXTRA_URL, url)
                .putExtra(PlayerExampleActivity.EXTRA_VIDEO_TYPE, videoType);
    }

    /** Android's MediaPlayer (LIVE_HLS, 360 and DRM materials) plays url for durationMs. */
    public static void mediaPlayerMedia(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 300));
    }

    public static ExampleHarness start(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return new ExampleHarness(Robolectric.buildActivity(PlayerExampleActivity.class, intent).setup());
    }

    /** Runs the main looper for ms of clock time, in step with real time (the player's tracer is a thread). */
    public void run(long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            showSurface();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs until the example has logged an event containing text; false when maxMs passed first. */
    public boolean runUntil(String text, long maxMs) {
        for (long t = 0; t < maxMs; t += STEP_MS) {
            if (events().stream().anyMatch(event -> event.contains(text))) {
                return true;
            }
            run(STEP_MS);
        }
        return events().stream().anyMatch(event -> event.contains(text));
    }

    /** The events the example has logged so far, oldest first. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PlayerExampleActivity.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    private void showSurface() {
        SurfaceView view = activity.findViewById(R.id.core_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (shown.add(callback)) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            }
        }
    }

    /** A finger's tap on the middle of the view, through its window as a touch screen gives it. */
    public static void tap(View target) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void screenshot(File png) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void finish() {
        controller.pause().stop().destroy();
        run(STEP_MS);
    }

}
