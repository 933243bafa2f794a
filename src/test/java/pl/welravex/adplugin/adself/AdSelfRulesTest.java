package pl.welravex.adplugin.adself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Layers;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adplugin.adself.board.BoardsManager;
import pl.welravex.adplugin.adself.camera.core.CameraUtils;
import pl.welravex.adplugin.adself.camera.core.MoviePlayer;
import pl.welravex.adplugin.adself.camera.core.SpeedControlCallback;
import pl.welravex.adplugin.adself.gestures.AnimationButtonGestureDetector;
import pl.welravex.adplugin.adself.gestures.GesturesBackgroundManager;

@RunWith(RobolectricTestRunner.class)
public class AdSelfRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private static MotionEvent event(long time, int action, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void shutterTapTakesPhotoAndLongPressRecordsUntilRelease() {
        AnimationButtonGestureDetector detector = new AnimationButtonGestureDetector(activity,
                new AnimationButtonGestureDetector.OnAnimationButtonGestureListener() {
                    public void onSingleTapUp(Button button) {
                        calls.add("tap");
                    }

                    public void onLongPress(View v, Button button) {
                        calls.add("long");
                    }

                    public void onLongPressUp(View v, Button button) {
                        calls.add("up");
                    }
                });
        View view = new View(activity);
        Button button = new Button();
        for (long[] gesture : new long[][]{{0, 100}, {0, 900, 950, 1000}}) {
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < gesture.length; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(down + gesture[i] - SystemClock.uptimeMillis()));
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == gesture.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                detector.onTouchEvent(view, MotionEvent.obtain(down, down + gesture[i], action, 5, 5, 0), button);
            }
        }

        assertEquals(Arrays.asList("tap", "long", "up"), calls);
    }

    @Test
    public void dragMovesTheBackgroundAndItsModel() {
        Background background = new Background();
        ImageView view = new ImageView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(parent);
        view.setX(10);
        view.setY(20);
        GesturesBackgroundManager manager = new GesturesBackgroundManager(background, activity, new AdSelfViewPager(activity));

        manager.onTouchEvent(view, event(0, MotionEvent.ACTION_DOWN, 100, 100));
        manager.onTouchEvent(view, event(10, MotionEvent.ACTION_MOVE, 130, 150));
        shadowOf(Looper.getMainLooper()).idle();
        manager.onTouchEvent(view, event(20, MotionEvent.ACTION_UP, 130, 150));

        assertEquals(40, background.getUserX());
        assertEquals(70, background.getUserY());
        assertEquals(40, background.getUserWidth());
        assertEquals(1f, background.getScale(), 0f);
    }

    @Test
    public void boardShowsInsideItsTimeOnlyAndTellsChangesOnce() {
        Board board = new Board();
        board.setShowTime(3000);
        board.setDuration(3000);
        BoardsManager manager = new BoardsManager(new BoardsManager.OnBoardsListener() {
            public void showBoard(Board b) {
                calls.add("show");
            }

            public void hideBoard(Board b) {
                calls.add("hide");
            }
        });
        for (int remaining : new int[]{7000, 6999, 6000, 4000, 3000}) {
            manager.checkBoards(remaining, Arrays.asList(board), 10000);
        }

        assertEquals(Arrays.asList("show", "hide"), calls);
    }

    @Test
    public void layersChangeOnlyWhenTheVisibleSetChanges() {
        Layer first = new Layer();
        first.setShowTime(1);
        first.setDuration(5000);
        Layer second = new Layer();
        second.setShowTime(3000);
        second.setDuration(5000);
        Layers layers = new Layers();
        layers.setLayers(Arrays.asList(first, second));
        LayersManager manager = new LayersManager(layers, () -> calls.add("change"));

        for (int remaining : new int[]{10000, 9000, 8000, 6000, 4000}) {
            manager.checkLayers(remaining, 10000);
        }

        assertEquals(3, calls.size());
        assertEquals(false, first.isVisible());
        assertEquals(true, second.isVisible());
    }

    @Test
    public void timerButtonShowsInItsWindowAndStepsItsFrames() {
        Timer timer = new Timer();
        timer.setShowTime(2000);
        timer.setAnimationDuration(4000);
        timer.setPlacement("main");
        timer.setImgPlayList(new ArrayList<>(Arrays.asList(frame(), frame())));
        timer.setImgPauseList(new ArrayList<>(Arrays.asList(frame(), frame())));
        TimerButtonManager manager = new TimerButtonManager(timer, visible -> calls.add(String.valueOf(visible)));
        AdSelfTimerButton button = new AdSelfTimerButton(activity);
        button.initView(timer, null);
        manager.addTimerButton(button);

        manager.checkTimer(8000, 10000);
        assertNull(button.getDrawable());
        manager.checkTimer(7000, 10000);
        manager.checkTimer(6000, 10000);
        assertEquals(timer.getImgPauseList().get(0), button.getDrawable());
        manager.checkTimer(5000, 10000);
        assertEquals(timer.getImgPauseList().get(1), button.getDrawable());
        manager.checkTimer(4000, 10000);

        assertEquals(Arrays.asList("false", "true", "true", "true", "false"), calls);
    }

    private android.graphics.drawable.BitmapDrawable frame() {
        return new android.graphics.drawable.BitmapDrawable(activity.getResources(),
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
    }

    @Test
    public void buttonsCallTheirActionsAndExitIsNotShown() {
        AdSelfView.OnClickButtonListener listener = (AdSelfView.OnClickButtonListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdSelfView.OnClickButtonListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
        FrameLayout container = new FrameLayout(activity);
        for (String action : new String[]{"share", "back", "redirect", "reset", "previous", "next", "exit"}) {
            Button button = new Button();
            button.setAction(action);
            button.setImage(new pl.welravex.adoceanvastlib.model.adself.Img("http://127.0.0.1/" + action));
            AdSelfView.addButtonToView(activity, button, listener, container);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).performClick();
        }

        assertEquals(Arrays.asList("onShareButtonClick", "onBackButtonClick", "onRedirectButtonClick",
                "onResetButtonClick", "onLeftViewClick", "onRightViewClick"), calls);
    }

    @Test
    public void previewSizeTakesTheExactOrNearestAspectSize() {
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(960, 540);

        CameraUtils.choosePreviewSize(parameters, 480, 640);
        assertEquals(640, parameters.getPreviewSize().width);
        CameraUtils.choosePreviewSize(parameters, 1080, 1920);
        assertEquals(1280, parameters.getPreviewSize().width);
        camera.release();
    }

    @Test(expected = IOException.class)
    public void moviePlayerRefusesAFileWithoutVideo() throws IOException {
        new MoviePlayer(new File(activity.getFilesDir(), "none.mp4"), null, new SpeedControlCallback());
    }

    @Test
    public void recordedMoviePlaysInALoopUntilStopped() throws Exception {
        File file = new File(activity.getFilesDir(), "adSelf.mp4");
        file.createNewFile();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 48, 64), new byte[64]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        final int[] loops = new int[1];
        MoviePlayer player = new MoviePlayer(file, new Surface(new SurfaceTexture(0)), new MoviePlayer.FrameCallback() {
            public void preRender(long presentationTimeUsec) {
            }

            public void postRender() {
            }

            public void loopReset() {
                loops[0]++;
            }
        });
        MoviePlayer.PlayTask task = new MoviePlayer.PlayTask(player, () -> calls.add("stopped"));
        task.setLoopMode(true);
        task.execute();
        for (int i = 0; i < 500 && loops[0] < 2; i++) {
            Thread.sleep(10);
        }
        task.requestStop();
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(loops[0] >= 2);
        assertEquals(Arrays.asList("stopped"), calls);
    }
}
