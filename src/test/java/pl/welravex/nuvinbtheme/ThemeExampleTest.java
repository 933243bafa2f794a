package pl.welravex.nuvinbtheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.fragment.error.Dialog18InfoFragment;
import pl.welravex.nuvinbtheme.view.fragment.error.ErrorDialogFragment;
import pl.welravex.nuvinbtheme.view.fragment.settings.GenericDialogFragment;
import pl.welravex.nuvinbtheme.view.fragment.settings.SettingsMainDialogFragment;
import pl.welravex.nuvinbtheme.view.widget.NumberPicker;
import pl.welravex.nuvinbtheme.view.widget.PlayCircleView;
import pl.welravex.nuviplayer.example.ExampleHarness;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;
import pl.welravex.nuviplayer.example.PlayerExampleRun;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.welravex.nuviplayer.example.ExampleHarness.tap;

/**
 * The theme's jobs, run from its example: the player with NuviView and ThemeController playing a
 * local DASH material on the media player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class ThemeExampleTest {

    private ExampleHarness harness;
    private PlayerExampleActivity activity;

    /** The example with the theme, playing a material of src/test/resources/materials. */
    private static Intent themed(String material, String videoType) {
        return ExampleHarness.intent(ExampleHarness.material(material), videoType).putExtra(PlayerExampleActivity.EXTRA_THEME, true);
    }

    private static Intent vod() {
        return themed("vod.mpd", null);
    }

    private static Intent playlist() throws Exception {
        return vod().putExtra(PlayerExampleActivity.EXTRA_PLAYLIST, ExampleHarness.materialText("playlist.json"));
    }

    private String episode() {
        return activity.getNuviPlayer().getNuviModel().getPlaylistModel().getMovieInfo().getEpisodeId();
    }

    private void start(Intent intent) {
        harness = ExampleHarness.start(intent);
        activity = harness.activity;
    }

    private void run(long ms) {
        harness.run(ms);
    }

    private void screenshot(String name) throws Exception {
        harness.screenshot(new File("target/theme-" + name + ".png"));
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void finish() {
        if (harness != null) {
            harness.controller.pause().stop().destroy();
        }
    }

    @Test
    public void playerScreenShowsTheVideoAndItsControllerOnATap() throws Exception {
        start(vod().putExtra(PlayerExampleActivity.EXTRA_RATING, 12));
        run(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.nb_placeholder_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nb_controller_layout).getVisibility());

        tap(activity.findViewById(R.id.nb_video_container));
        run(500);
        screenshot("screen");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_controller_layout).getVisibility());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.nb_controller_time_textview).matches("0:0[3-4] / 0:12"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_age_rating_view).getVisibility());

        ((NuviView) activity.findViewById(R.id.nb_theme_example_player)).setCastingState(1, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_video_casting_state_label).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.core_main_video_layout).getVisibility());
    }

    @Test
    public void playPauseAndFullscreenReachThePlayerAndTheView() {
        start(vod());
        run(2000);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        activity.findViewById(R.id.nb_controller_playpause_button).performClick();
        run(300);
        assertFalse(activity.getNuviPlayer().isPlaying());

        NuviView nuviView = activity.findViewById(R.id.nb_theme_example_player);
        int partHeight = nuviView.getLayoutParams().height;
        activity.findViewById(R.id.nb_controller_fullscreen).performClick();
        run(300);
        assertEquals(ScreenSize.FULLSCREEN, nuviView.getScreenSize());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, nuviView.getLayoutParams().height);

        activity.findViewById(R.id.nb_controller_fullscreen).performClick();
        run(300);
        assertEquals(ScreenSize.PART_SCREEN, nuviView.getScreenSize());
        assertEquals(partHeight, nuviView.getLayoutParams().height);
    }

    @Test
    public void seekBarDragShowsThePositionAndSeeksThePlayer() {
        start(vod());
        run(1500);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        Runnable release = dragSeekBar(0.75f);
        View bar = activity.findViewById(R.id.nb_controller_seekbar);
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        ViewGroup controls = activity.findViewById(R.id.nb_controller_layout);
        TextView preview = (TextView) controls.getChildAt(controls.getChildCount() - 1);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getText().toString().matches("0:0[89]"));

        release.run();
        run(500);
        assertTrue(activity.getNuviPlayer().getCurrentPosition() >= 8000);
    }

    /** Drags the seek bar's thumb from its start to the fraction given; the runnable lets it go. */
    private Runnable dragSeekBar(float fraction) {
        View bar = activity.findViewById(R.id.nb_controller_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        float from = at[0] + bar.getPaddingLeft();
        float to = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long now = SystemClock.uptimeMillis();
        View root = bar.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        run(100);
        return () -> root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void shareOpensTheChooserWithTheMaterial() {
        start(vod());
        run(1500);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        activity.findViewById(R.id.nb_controller_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.nb_share_subject_video), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getIntent().getStringExtra(PlayerExampleActivity.EXTRA_URL), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void errorsShowTheirOwnTextAndTheNextOneAfterBack() {
        start(vod());
        run(500);
        activity.getThemeController().handleError(ErrorOutListener.NO_INTERNET_CONNECTION);
        run(300);
        DialogFragment first = dialog(ErrorDialogFragment.TAG);
        View view = first.getView();
        assertEquals(activity.getString(R.string.nb_sorry_for_problems), text(view, R.id.nb_error_title));
        assertEquals(activity.getString(R.string.core_error_no_internet), text(view, R.id.nb_error_text));
        assertEquals(R.drawable.nb_ic_sad_face,
                shadowOf(((ImageView) view.findViewById(R.id.nb_error_icon)).getDrawable()).getCreatedFromResId());

        first.getDialog().cancel();
        run(300);
        assertNull(dialog(ErrorDialogFragment.TAG));
        activity.getThemeController().handleError(999);
        run(300);
        assertEquals(activity.getString(R.string.nb_default_error_text), text(dialog(ErrorDialogFragment.TAG).getView(), R.id.nb_error_text));
    }

    @Test
    public void errorAfterTheStateIsSavedDoesNotBlockTheNextOne() {
        start(vod());
        run(500);
        harness.controller.pause().stop();
        activity.getThemeController().handleError(ErrorOutListener.NO_INTERNET_CONNECTION);
        assertNull(dialog(ErrorDialogFragment.TAG));

        harness.controller.start().resume();
        run(300);
        activity.getThemeController().handleError(999);
        run(300);
        assertEquals(activity.getString(R.string.nb_default_error_text), text(dialog(ErrorDialogFragment.TAG).getView(), R.id.nb_error_text));
    }

    @Test
    public void adultContentDialogAnswerReachesThePlayer() {
        start(vod().putExtra(PlayerExampleActivity.EXTRA_RATING, 18));
        run(1000);
        DialogFragment dialog = dialog(BaseCancelableDialogFragment.TAG);
        assertTrue(dialog instanceof Dialog18InfoFragment);
        assertFalse(activity.getNuviPlayer().isPlaying());

        dialog.getView().findViewById(R.id.nb_button_ok).performClick();
        run(2000);
        assertNull(dialog(BaseCancelableDialogFragment.TAG));
        assertTrue(activity.getNuviPlayer().isPlaying());
    }

    @Test
    public void continueWatchingYesStartsFromTheSavedPosition() {
        start(vod().putExtra(PlayerExampleActivity.EXTRA_START_TIME, 8L));
        run(1000);
        DialogFragment dialog = dialog(BaseCancelableDialogFragment.TAG);
        assertTrue(text(dialog.getView(), R.id.nb_continue_watching_text).contains("0:08"));

        dialog.getView().findViewById(R.id.nb_continue_watching_button_yes).performClick();
        run(1500);
        assertTrue(activity.getNuviPlayer().getCurrentPosition() >= 8000);
    }

    @Test
    public void sleepModeTapResumesPlayback() {
        start(vod());
        run(1500);
        activity.getNuviPlayer().pauseVideo();
        activity.getThemeController().getVideoListener().startSleepMode(activity, activity.getNuviPlayer().getVideoController(), null);
        run(300);
        DialogFragment dialog = dialog("sleep_mode");
        dialog.getView().performClick();
        run(500);
        assertNull(dialog("sleep_mode"));
        assertTrue(activity.getNuviPlayer().isPlaying());
    }

    @Test
    public void settingsChoiceTappedInTheExampleRunReachesThePlayer() {
        start(vod());
        run(2000);
        PlayerExampleRun.act(harness, "tap=nb_video_container");
        run(300);
        PlayerExampleRun.act(harness, "tap=nb_controller_settings");
        run(300);
        PlayerExampleRun.act(harness, "tap=nb_right_arrow_quality");
        run(300);
        NumberPicker picker = dialog(GenericDialogFragment.TAG).getView().findViewById(R.id.nb_number_picker);
        drag(picker, -picker.getHeight() / 2f);
        run(300);
        String chosen = picker.getDisplayedValues()[picker.getValue()];
        assertTrue(picker.getValue() > 0);
        drag(picker, 0);
        run(2000);

        assertNull(dialog(GenericDialogFragment.TAG));
        assertNull(dialog(SettingsMainDialogFragment.TAG));
        assertEquals(chosen, activity.getSharedPreferences("settings_sharedpreferences", 0).getString("last_quality_chosen", null));
    }

    @Test
    public void recommendationsScreenPlaysTheChosenOne() throws Exception {
        start(vod().putExtra(PlayerExampleActivity.EXTRA_PLAYLIST,
                "{\"movie\":{\"info\":{\"episode_title\":\"Example\"}},\"next_episode_recommendations\":[{\"url\":\"http://127.0.0.1/a\"},{\"url\":\"http://127.0.0.1/b\"}]}"));
        run(1500);
        activity.getNuviPlayer().getVideoController().onNextEpisode();
        run(1000);
        View credits = activity.findViewById(R.id.nb_credits_layout_pager);
        assertEquals(View.VISIBLE, credits.getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.nb_credits_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_credits_simple_progress).getVisibility());
        assertEquals(activity.getString(R.string.nb_credits_title_movie), text(credits, R.id.nb_tv_label));
        screenshot("credits");

        credits.findViewById(R.id.nb_credits_play_button).performClick();
        run(300);
        assertEquals(View.GONE, credits.getVisibility());
    }

    @Test
    public void cardboardSwitchesToVrAndItsExitButtonBack() {
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        start(vod());
        run(1500);
        List<Boolean> modes = new ArrayList<>();
        activity.getThemeController().getViewComponents().setVrModeLayout(modes::add);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        activity.findViewById(R.id.nb_controller_cardboard).performClick();
        run(500);
        assertEquals(Arrays.asList(false, true), modes);
        assertEquals(ScreenSize.FULLSCREEN, ((NuviView) activity.findViewById(R.id.nb_theme_example_player)).getScreenSize());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_vr_reticle).getVisibility());

        activity.findViewById(R.id.nb_vr_exit_button).performClick();
        run(300);
        assertEquals(Arrays.asList(false, true, false), modes);
        assertEquals(View.GONE, activity.findViewById(R.id.nb_vr_reticle).getVisibility());
    }

    @Test
    public void nextAndPreviousEpisodeButtonsSwitchThePlayersEpisode() throws Exception {
        start(playlist());
        run(1500);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nb_controller_back_video_button).getVisibility());
        activity.findViewById(R.id.nb_controller_next_video_button).performClick();
        run(1500);
        assertEquals("ep-2", episode());

        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nb_controller_next_video_button).getVisibility());
        activity.findViewById(R.id.nb_controller_back_video_button).performClick();
        run(1500);
        assertEquals("ep-1", episode());
    }

    @Test
    public void nextEpisodeScreenStartsTheNextEpisodeWhenItsCircleEnds() throws Exception {
        start(playlist());
        run(1500);
        long shown = SystemClock.uptimeMillis();
        activity.getNuviPlayer().getVideoController().onNextEpisode();
        View credits = activity.findViewById(R.id.nb_credits_layout_pager);
        assertEquals(View.VISIBLE, credits.getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.nb_credits_view_pager)).getAdapter().getCount());
        // Robolectric runs the circle's frames at once, each moving the clock on by one frame
        run(100);
        PlayCircleView circle = activity.findViewById(R.id.nb_video_circle);
        run(1400);
        assertEquals("ep-2", episode());
        assertTrue(SystemClock.uptimeMillis() - shown >= 15000);
        assertEquals(360f, circle.getAngle(), 0.5f);
    }

    @Test
    public void liveShowsTheLiveLabelAndPlayAfterPauseSeeksToTheLiveEdge() {
        start(themed("live.mpd", "LIVE_DASH"));
        run(1500);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_live_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nb_controller_seekbar).getVisibility());
        View playPause = activity.findViewById(R.id.nb_controller_playpause_button);
        playPause.performClick();
        run(3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_placeholder_layout).getVisibility());
        assertTrue(activity.getNuviPlayer().getDuration() - activity.getNuviPlayer().getCurrentPosition() > 2000);
        playPause.performClick();
        run(500);
        assertTrue(activity.getNuviPlayer().getDuration() - activity.getNuviPlayer().getCurrentPosition() < 1000);
    }

    @Test
    public void timeshiftShowsTheSeekBarAndItsDragSeeksInTheWindow() {
        start(themed("live.mpd", "LIVE_DASH")
                .putExtra(PlayerExampleActivity.EXTRA_TIMESHIFT_OFFSET, 600));
        run(1500);
        tap(activity.findViewById(R.id.nb_video_container));
        run(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_live_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nb_controller_seekbar).getVisibility());
        dragSeekBar(0.25f).run();
        run(500);
        int position = activity.getNuviPlayer().getCurrentPosition();
        assertTrue(String.valueOf(position), position > 200 && position < 300);
    }

    private void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 6000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
