package pl.welravex.adplugin.adself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import pl.welravex.adoceanvastlib.parser.adself.AdSelfVastParser;
import pl.welravex.adplugin.R;
import pl.welravex.adplugin.adself.camera.CameraCore;
import pl.welravex.adplugin.webview.WebViewInterface;
import pl.welravex.adplugin.webview.WebViewJavascriptInterface;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.type.NetworkInfoType;

/**
 * An AdSelf ad started through the page bridge, its images and statistics served by a local
 * server, the camera by Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSelfTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<String> pageCalls = new CopyOnWriteArrayList<>();
    private final List<Object[]> shares = new CopyOnWriteArrayList<>();
    private Activity activity;
    private AdSelf adSelf;
    private int starts;
    private int closes;

    @Before
    public void setUp() throws Exception {
        final byte[] png = png();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                hits.add(path);
                if (path.startsWith("/img/missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                if (path.startsWith("/img/")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
                }
                return new MockResponse();
            }
        });
        server.start();
        NetworkInfoType.INSTANCE.setHOSTNAME_NETWORK_PING("127.0.0.1");
        NetworkInfoType.INSTANCE.setHOSTNAME_NETWORK_PORT_PING(server.getPort());
        RequestLib.init(RuntimeEnvironment.getApplication());
        idleUntil(NetworkInfoType::isInternetConnectionActive);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        // A phone's window is in touch mode, where only a view focusable in touch mode takes focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        FrameLayout root = new FrameLayout(activity);
        SurfaceView playerSurface = new SurfaceView(activity);
        playerSurface.setId(R.id.core_surface_view);
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(R.id.ad_self_container);
        root.addView(playerSurface);
        root.addView(container);
        activity.setContentView(root);
    }

    @After
    public void tearDown() throws Exception {
        ShadowCamera.clearCameraInfo();
        server.shutdown();
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(20, 60, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xffff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void startFromBridge(String replace, String with) throws Exception {
        String vast;
        try (InputStream in = getClass().getResourceAsStream("/adself/adself.xml")) {
            vast = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace(replace, with).replace("SERVER", server.url("").toString().replaceAll("/$", ""));
        }
        final WebViewInterface page = (WebViewInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewInterface.class}, (proxy, method, args) -> {
                    pageCalls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
        NuviControllerListener host = (NuviControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NuviControllerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdShareContent")) {
                        shares.add(args);
                    }
                    return null;
                });
        adSelf = new AdSelf(activity);
        AdSelfInterface controller = json -> {
            try {
                adSelf.init(AdSelfVastParser.parseAdSelf(json), new AdSelf.AdSelfControlsListener() {
                    @Override
                    public void onAdSelfStart() {
                        starts++;
                    }

                    @Override
                    public void onAdSelfClose() {
                        closes++;
                    }
                }, host, page);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        String message = new JSONObject().put("method", "adselfxml").put("parameters", new JSONArray()
                .put(new JSONObject().put("vast", vast).put("timeLeft", 40).toString())).toString();
        new WebViewJavascriptInterface(page, null, null, controller, null, null).notify(message);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ViewGroup page() {
        ViewPager pager = activity.findViewById(R.id.core_adself_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag().equals(pager.getCurrentItem())) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    private View button(ViewGroup parent, String action) {
        return parent.findViewWithTag(action);
    }

    private void started() throws Exception {
        startFromBridge("", "");
        idleUntil(() -> starts == 1);
        seconds(1);
    }

    @Test
    public void startsFromTheBridgeAndLaysOutLayersBoardsAndTimer() throws Exception {
        started();

        assertTrue(pageCalls.contains("sendImpression:" + server.url("/imp")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.core_adself_all_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.core_surface_view).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.core_camera_preview)).getChildCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.core_adself_pager)).getAdapter().getCount());
        ViewGroup buttons = page().findViewById(R.id.adself_container);
        assertNotNull(button(buttons, "next"));
        assertNotNull(button(buttons, "back"));
        assertNull(button(buttons, "share"));
        assertNull(button(buttons, "exit"));
        assertTrue(buttons.getChildAt(0) instanceof AdSelfAnimationButton);
        assertEquals(4, buttons.getChildCount());
        assertEquals(1, ((ViewGroup) page().findViewById(R.id.core_adself_background_container)).getChildCount());
        idleUntil(() -> hits.contains("/stat/layer1"));
        assertEquals("00:38" + activity.getString(R.string.core_free_commercial),
                ((TextView) activity.findViewById(R.id.core_count_down_timer_text)).getText().toString());

        ViewGroup boards = activity.findViewById(R.id.core_boards_container);
        View timer = ((ViewGroup) activity.findViewById(R.id.core_animation_button_container)).getChildAt(0);
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(0, boards.getChildCount());
        seconds(2);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertNotNull(boards.findViewWithTag(0));
        seconds(3);
        assertEquals(0, boards.getChildCount());

        seconds(5);
        assertEquals(1, closes);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_self_container)).getChildCount());
        assertNull(activity.findViewById(R.id.core_adself_pager));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.core_surface_view).getVisibility());
    }

    @Test
    public void imageThatFailsSendsErrorUrlsAndCloses() throws Exception {
        startFromBridge("img/board.png", "img/missing.png");
        idleUntil(() -> closes == 1);

        assertEquals(0, starts);
        idleUntil(() -> hits.contains("/error?code=2"));
        assertTrue(pageCalls.contains("adError:" + AdSelf.AD_SELF_TYPE));
        assertEquals("2", adSelf.getId());
    }

    @Test
    public void nextAndPreviousTurnPagesAndSendTheirStatistics() throws Exception {
        started();
        ViewPager pager = activity.findViewById(R.id.core_adself_pager);

        button(page(), "next").performClick();
        assertEquals(1, pager.getCurrentItem());
        button(page(), "previous").performClick();
        assertEquals(0, pager.getCurrentItem());
        idleUntil(() -> hits.containsAll(List.of("/stat/next", "/stat/layer2", "/stat/previous")));
    }

    @Test
    public void aHiddenFirstLayerLeavesPageZeroToTheNextVisibleLayer() throws Exception {
        startFromBridge("<Layer order=\"1\" Duration=\"00:00:10\" showTime=\"00:00:00\">",
                "<Layer order=\"1\" Duration=\"00:00:10\" showTime=\"00:00:05\">");
        idleUntil(() -> starts == 1);
        seconds(1);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.core_adself_pager)).getAdapter().getCount());
        ViewGroup buttons = page().findViewById(R.id.adself_container);
        assertNotNull(button(buttons, "previous"));
        assertNull(button(buttons, "next"));
    }

    @Test
    public void timerButtonPausesAndResumesTheAd() throws Exception {
        started();
        seconds(1);
        View timer = ((ViewGroup) activity.findViewById(R.id.core_animation_button_container)).getChildAt(0);

        timer.performClick();
        seconds(30);
        assertEquals(0, closes);
        assertTrue(pageCalls.contains("pausedAd"));
        timer.performClick();
        assertTrue(pageCalls.contains("resumedAd"));
        seconds(9);
        assertEquals(1, closes);
        idleUntil(() -> hits.containsAll(List.of("/stat/pause", "/stat/play")));
    }

    @Test
    public void photoShowsItsPreviewButtonsAndShares() throws Exception {
        started();
        Field cameraCore = AdSelf.class.getDeclaredField("cameraCore");
        cameraCore.setAccessible(true);
        Camera camera = ((CameraCore) cameraCore.get(adSelf)).getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(80, 60);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(new byte[80 * 60 * 3 / 2]);

        View shutter = ((ViewGroup) page().findViewById(R.id.adself_container)).getChildAt(0);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup media = activity.findViewById(R.id.core_adself_show_media_container);
        assertEquals(1, media.getChildCount());
        AdSelfTakePictureView picture = (AdSelfTakePictureView) media.getChildAt(0);
        assertNotNull(picture.getImage());
        assertNotNull(button(picture, "share"));
        assertNull(button(picture, "next"));

        button(picture, "share").performClick();
        assertTrue(pageCalls.contains("pausedAd"));
        assertEquals(picture.getImage(), shares.get(0)[0]);
        ((FacebookCallback<?>) shares.get(0)[1]).onCancel();
        assertTrue(pageCalls.contains("resumedAd"));

        button(picture, "back").performClick();
        assertEquals(0, media.getChildCount());
        idleUntil(() -> hits.contains("/stat/shutter"));
    }

    @Test
    public void longPressRecordsAndTheRecordingPlaysWithItsPreviewButtons() throws Exception {
        started();
        View shutter = ((ViewGroup) page().findViewById(R.id.adself_container)).getChildAt(0);
        View progress = activity.findViewById(R.id.core_adself_progress_bar_view);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_MOVE, 5, 5, 0));
        idleUntil(() -> hits.contains("/stat/shutter"));

        adSelf.onVideoRecordStart();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, progress.getVisibility());
        adSelf.onVideoRecordEnded();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, progress.getVisibility());
        ViewGroup media = activity.findViewById(R.id.core_adself_show_media_container);
        AdSelfTakeVideoView video = (AdSelfTakeVideoView) media.getChildAt(0);
        assertNotNull(button(video, "share"));
        assertNotNull(button(video, "back"));
        assertNull(button(video, "next"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, media.getChildCount());
    }

    @Test
    public void adWithoutFrontCameraSendsErrorUrlsAndCloses() throws Exception {
        ShadowCamera.clearCameraInfo();
        startFromBridge("", "");
        idleUntil(() -> closes == 1);

        assertEquals(0, starts);
        assertTrue(pageCalls.contains("adError:" + AdSelf.AD_SELF_TYPE));
        idleUntil(() -> hits.contains("/error?code=0"));
    }
}
