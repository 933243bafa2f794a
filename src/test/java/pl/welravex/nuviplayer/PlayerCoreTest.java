package pl.welravex.nuviplayer;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import licenceserver.LicenceServer;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.example.ExampleHarness;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;
import pl.welravex.nuviplayer.video.controller.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.welravex.nuviplayer.example.ExampleHarness.material;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {

    private static AdsBlock block(Types.AdType type, int displayTime) {
        AdsBlock block = new AdsBlock(new ArrayList<>(), type);
        block.setDisplayTime(displayTime);
        return block;
    }

    /** Each part is found in the events after the one before it. */
    private static void assertInOrder(String... parts) {
        List<String> events = ExampleHarness.events();
        int from = 0;
        for (String part : parts) {
            int found = -1;
            for (int i = from; i < events.size() && found < 0; i++) {
                if (events.get(i).contains(part)) {
                    found = i;
                }
            }
            assertTrue(part + " after event " + from + " in\n" + String.join("\n", events), found >= 0);
            from = found + 1;
        }
    }

    private static ExampleHarness started(Intent intent) {
        ExampleHarness harness = ExampleHarness.start(intent);
        assertTrue(harness.runUntil("NuviListener.onVideoStarted", 5000));
        return harness;
    }

    @Test
    public void createsTheControllerForEachVideoType() {
        String[][] types = {{"VOD", "VideoModularController"}, {"VOD_DASH", "VideoModularController"},
                {"LIVE_DASH", "VideoModularController"}, {"LIVE_HLS", "VideoController"}, {"LIVE_RTSP", "VideoController"},
                {"VOD_DRM", "VideoDrmController"}, {"VOD_360", "Video360Controller"}, {"VOD_DRM_360", "Video360DrmController"}};
        for (String[] type : types) {
            ExampleHarness.mediaPlayerMedia(material("vod.mpd"), 4000);
            ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(material("vod.mpd"), type[0]));
            harness.run(300);
            assertEquals(type[0], type[1], harness.activity.getNuviPlayer().getVideoController().getClass().getSimpleName());
        }
    }

    @Test
    public void playsThroughTheGatesAndBreaksToTheNextItem() throws Exception {
        Intent intent = ExampleHarness.intent(material("short.m3u8"), "VOD")
                .putExtra(PlayerExampleActivity.EXTRA_PLAYLIST, ExampleHarness.materialText("playlist.json"))
                .putExtra(PlayerExampleActivity.EXTRA_RATING, 18)
                .putExtra(PlayerExampleActivity.EXTRA_START_TIME, 1L);
        ExampleHarness harness = ExampleHarness.start(intent);
        NuviPlayer player = harness.activity.getNuviPlayer();
        List<AdsBlock> blocks = Arrays.asList(block(Types.AdType.PRE_ROLL, 0), block(Types.AdType.MID_ROLL, 2), block(Types.AdType.POST_ROLL, -1));
        player.setAdModel(new AdModel(blocks, new ArrayList<>()));
        player.getVideoController().setMidrollTimeCheckEnabled(true);
        String[] breaks = {"runPrerollBreak", "runMidrollBreak", "runPostrollBreak"};
        for (int i = 0; i < breaks.length; i++) {
            assertTrue(breaks[i], harness.runUntil("MigrationNuviListener." + breaks[i], 10000));
            // What the ads plugin does once the break has played.
            blocks.get(i).setStatus(Types.DisplayStatus.DISPLAYED);
            player.getNuviListener().onBackToVideo(false);
        }
        harness.run(1500);
        assertInOrder("NuviPlugin.initialize", "VideoOutListener.startUp18Dialog", "VideoOutListener.startUpContinueWatchingDialog",
                "MigrationNuviListener.runPrerollBreak", "NuviListener.onVideoStarted", "NuviPlugin.updateCurrentPosition[1",
                "MigrationNuviListener.runMidrollBreak[[2000]]", "NuviListener.onVideoResumed", "MigrationNuviListener.runPostrollBreak",
                "NuviListener.onVideoEnded", "MigrationNuviListener.startNextVideo", "NuviPlugin.initialize", "NuviPlugin.onSurfaceReady");
    }

    private static void key(ExampleHarness harness, int keyCode) {
        harness.activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void controlsReachThePlayer() {
        ExampleHarness harness = started(ExampleHarness.intent(material("vod.mpd"), "VOD_DASH")
                .putExtra(PlayerExampleActivity.EXTRA_SLEEP_MODE_TIME, 1));
        NuviPlayer player = harness.activity.getNuviPlayer();
        Controller controller = player.getVideoController();

        key(harness, KeyEvent.KEYCODE_MEDIA_PAUSE);
        controller.onPlayingStateChanged(false);
        int paused = player.getCurrentPosition();
        assertTrue(harness.runUntil("VideoOutListener.startSleepMode", 3000));
        assertEquals(paused, player.getCurrentPosition());

        player.startVideo();
        player.seekTo(6000);
        harness.run(500);
        assertTrue(player.isPlaying() && player.getCurrentPosition() >= 6000);

        player.setQualityValue("highest");
        player.setSubtitleValue("pl");
        player.setAudioValue("en");
        assertInOrder("NuviPlugin.onQualityChanged[Auto, Highest]", "NuviPlugin.onSubtitlesChanged[pl, pl]", "NuviPlugin.onLectorChanged[pl, en]");

        controller.setMidrollTimeCheckEnabled(true);
        player.restart(true, 3000L);
        player.init();
        harness.run(1500);
        assertNotSame(controller, player.getVideoController());
        assertTrue(player.getVideoController().isMidrollTimeCheckEnabled());
        assertTrue(player.isPlaying() && player.getCurrentPosition() >= 3000);

        int normal = player.getCurrentPosition();
        key(harness, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        harness.run(1000);
        int fast = player.getCurrentPosition();
        assertTrue(normal + " -> " + fast, fast - normal >= 3000);
        key(harness, KeyEvent.KEYCODE_MEDIA_REWIND);
        harness.run(1000);
        assertTrue(player.getCurrentPosition() < fast);
    }

    @Test
    public void subtitlesCanBeSwitchedOffAgain() {
        ExampleHarness harness = started(ExampleHarness.intent(material("vod.mpd"), "VOD_DASH"));
        NuviPlayer player = harness.activity.getNuviPlayer();
        player.setSubtitleValue("pl");
        player.setSubtitleValue("off");
        assertInOrder("NuviPlugin.onSubtitlesChanged[pl, pl]", "NuviPlugin.onSubtitlesChanged[pl, off]");
    }

    @Test
    public void seeksInTheTimeshiftWindowAndBackToLive() {
        ExampleHarness harness = started(ExampleHarness.intent(material("live.mpd"), "LIVE_DASH")
                .putExtra(PlayerExampleActivity.EXTRA_TIMESHIFT_OFFSET, 600));
        NuviPlayer player = harness.activity.getNuviPlayer();
        // the tracer stores the position at the live edge, so the first seek restores nothing
        harness.run(1500);
        assertTrue(player.getCurrentPosition() >= 990);
        player.getVideoController().seekTimeshiftTo(60000);
        harness.run(500);
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() < 200);
        player.getVideoController().seekToLive();
        harness.run(500);
        assertTrue(player.getCurrentPosition() >= 990);
    }

    @Test
    public void mediaPlayerMaterialTellsTheHostItStartedAndTakesAudioFocus() {
        ExampleHarness.mediaPlayerMedia(material("live.m3u8"), 10000);
        ExampleHarness harness = started(ExampleHarness.intent(material("live.m3u8"), "LIVE_HLS"));
        AudioManager audioManager = (AudioManager) harness.activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audioManager).getLastAudioFocusRequest());
    }

    @Test
    public void joystickTurnsThe360ViewInTvSteering() {
        ExampleHarness.mediaPlayerMedia(material("vod.mpd"), 10000);
        ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(material("vod.mpd"), "VOD_360"));
        assertTrue(harness.runUntil("NuviPlugin.onPlayerStarted", 5000));
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 1f);
        long now = SystemClock.uptimeMillis();
        MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertFalse(harness.activity.getNuviPlayer().onGenericMotionEvent(stick));
        harness.activity.getNuviPlayer().getVideoController().setTvSteeringMode(true);
        assertTrue(harness.activity.getNuviPlayer().onGenericMotionEvent(stick));
    }

    @Test
    public void pausesForCallsNoisyOutputAndLostFocusAndForwardsTheLifecycle() {
        ExampleHarness harness = started(ExampleHarness.intent(material("vod.mpd"), "VOD_DASH"));
        NuviPlayer player = harness.activity.getNuviPlayer();
        TelephonyManager telephony = (TelephonyManager) harness.activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        harness.run(300);
        assertFalse("call", player.isPlaying());

        player.startVideo();
        harness.run(300);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        harness.run(300);
        assertFalse("noisy", player.isPlaying());

        player.startVideo();
        harness.run(300);
        AudioManager audioManager = (AudioManager) harness.activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        harness.run(300);
        assertFalse("focus", player.isPlaying());

        Bundle state = new Bundle();
        harness.controller.saveInstanceState(state);
        assertTrue(state.getLong("last_movie_position") > 0);
        harness.activity.onBackPressed();
        harness.finish();
        assertInOrder("NuviPlugin.onBackPressed", "NuviPlugin.onPauseActivity", "NuviPlugin.onStopActivity", "NuviPlugin.onDestroy");
    }

    @Test
    public void refusedLicenceRenewalEndsTheWatching() throws Exception {
        try (LicenceServer server = new LicenceServer()) {
            ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(material("vod.mpd"), "VOD_DASH")
                    .putExtra(PlayerExampleActivity.EXTRA_RENEWAL_URL, server.getUrl())
                    .putExtra(PlayerExampleActivity.EXTRA_LICENSE_TIME, 1));
            assertTrue(harness.runUntil("NuviListener.onRenewalUrlAccessTokenExpired", 5000));
            assertTrue(harness.runUntil("NuviListener.onLicenseVerificationFailed", 5000));
            harness.run(500);
            assertFalse(String.join("\n", ExampleHarness.events()), harness.activity.getNuviPlayer().isPlaying());
        }
    }

    @Test
    public void playbackErrorsReachTheErrorListenerWithTheirCodes() {
        ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(material("missing.mpd"), "VOD_DASH"));
        assertTrue(String.join("\n", ExampleHarness.events()), harness.runUntil("ErrorOutListener.handleError[208", 5000));
    }

    @Test
    public void drmSetupFailureIsReportedOnce() {
        ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(material("vod.mpd"), "VOD_DRM"));
        assertTrue(harness.runUntil("NuviListener.onVideoError", 3000));
        harness.run(500);
        String events = String.join("\n", ExampleHarness.events());
        assertFalse(events, events.contains("onDrmError"));
        assertEquals(events, 1, ExampleHarness.events().stream().filter(e -> e.contains("ErrorOutListener.handleError")).count());
    }
}
