package pl.welravex.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.welravex.nuviplayer.example.ExampleHarness;
import pl.welravex.nuviplayer.example.PlayerExampleActivity;

/** Casting as the theme joins it, from the player example with a receiver id. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {CastStandIn.CONTEXT, CastStandIn.BUTTON_FACTORY, CastStandIn.PLAY_SERVICES},
        shadows = {CastStandIn.ShadowCastContext.class, CastStandIn.ShadowCastButtonFactory.class, CastStandIn.ShadowGoogleApiAvailability.class})
public class CastExampleTest {

    @Test
    public void exampleSetsUpTheButtonAndCastsThePlayingVodAtItsPosition() throws Exception {
        CastStandIn.reset();
        String url = ExampleHarness.material("vod.mpd");
        ExampleHarness harness = ExampleHarness.start(ExampleHarness.intent(url, "VOD_DASH")
                .putExtra(PlayerExampleActivity.EXTRA_THEME, true)
                .putExtra(PlayerExampleActivity.EXTRA_CAST_RECEIVER, "5A3B9C01"));
        assertTrue(harness.runUntil("onVideoStarted", 5000));
        harness.run(2000);

        MediaRouteButton button = (MediaRouteButton) harness.activity.getThemeController().getViewComponents().getCustomMediaController().getCastButton();
        assertTrue(button.getRouteSelector().hasControlCategory(CastMediaControlIntent.categoryForCast("5A3B9C01")));
        long position = harness.activity.getNuviPlayer().getCurrentPosition();
        CastStandIn.startSession("Chromecast Ultra");

        MediaInfo media = CastStandIn.loadedMedia;
        assertEquals(url, media.getContentId());
        assertEquals("application/dash+xml", media.getContentType());
        JSONObject custom = media.getCustomData();
        assertEquals(url, custom.getJSONObject("dataAttributes").getJSONObject("movieParams").getJSONObject("dash").getString("src"));
        assertEquals("Chromecast Ultra", custom.getString("modelName"));
        assertEquals("pl", custom.getJSONObject("settings").getString("audio"));
        assertEquals("off", custom.getJSONObject("settings").getString("subtitles"));
        assertEquals(position, CastStandIn.loadOptions.getPlayPosition());
        assertFalse(harness.activity.getNuviPlayer().isPlaying());
        assertTrue(ExampleHarness.events().contains("CastSessionListener.onCastSessionStarted[[CAST_DEVICE_TYPE, CAST_PLATFORM, CAST_TERMINAL, CAST_OS_BROWSER, CAST_DEVICE_VERSION, ASSET_ID]]"));
        harness.finish();
    }
}
