package pl.welravex.nuvinbtheme;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.welravex.nuvinbtheme.example.ThemeExampleActivity;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeExampleTest {

    private ActivityController<ThemeExampleActivity> controller;
    private ThemeExampleActivity activity;
    private final Set<SurfaceHolder.Callback> shown = Collections.newSetFromMap(new IdentityHashMap<>());

    private void start(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(ThemeExampleActivity.class, intent).setup();
        activity = controller.get();
    }

    private static Intent vod() {
        return new Intent(RuntimeEnvironment.getApplication(), ThemeExampleActivity.class)
                .putExtra(PlayerExampleActivity.EXTRA_URL, ThemeExampleTest.class.getResource("/materials/vod.mpd").toString());
    }

    private void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            SurfaceView view = activity.findViewById(R.id.core_surface_view);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                if (shown.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private void screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/theme-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void dump(View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void playerScreen() throws Exception {
        start(vod());
        run(3000);
        View video = activity.findViewById(R.id.nb_video_container);
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        run(1000);
        screenshot("screen");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_video_container).getVisibility());
        dump(activity.findViewById(R.id.nb_root_video_layout), "");
        pl.welravex.nuvinbtheme.view.widget.CustomMediaController cmc = activity.getThemeController().getViewComponents().getCustomMediaController();
        System.out.println("DUMP prepared=" + cmc.isPrepared() + " showing=" + cmc.isShowing() + " control=" + cmc.getMediaPlayerControl() + " playing=" + activity.getNuviPlayer().isPlaying());
    }
}
