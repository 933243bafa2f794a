package pl.welravex.nuviplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types.AdType;
import pl.welravex.adoceanvastlib.model.Types.DisplayStatus;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.types.RatingType;
import pl.welravex.nuviplayer.types.Types.VideoType;

@RunWith(RobolectricTestRunner.class)
public class NuviUtilsTest {

    @Test
    public void surfaceKeepsTheVideoRatioInsideTheWrapper() {
        assertEquals(new Point(1920, 1080), NuviUtils.getScreenSizeWithRatio(new Point(1920, 1200), VideoType.VOD, 16f / 9f, null));
        assertEquals(new Point(1920, 1080), NuviUtils.getScreenSizeWithRatio(new Point(1080, 1920), VideoType.VOD, 0, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(new Point(1000, 1000), NuviUtils.getScreenSizeWithRatio(new Point(1000, 1000), VideoType.VOD_360, 16f / 9f, null));
    }

    @Test
    public void displayedBreaksAreDroppedAndNoneLeftStartsNothing() {
        AdsBlock shown = block(60, DisplayStatus.DISPLAYED);
        AdsBlock due = block(120, DisplayStatus.NOT_DISPLAYED);
        AdModel adModel = new AdModel(Arrays.asList(shown, due), Collections.<Ad>emptyList());

        assertEquals(Collections.singletonList(120000L),
                NuviUtils.checkAndModifyBreakIfDisplayed(adModel, new ConcurrentArrayList<>(Arrays.asList(60000L, 120000L))));
        assertNull(NuviUtils.checkAndModifyBreakIfDisplayed(adModel, new ConcurrentArrayList<>(Collections.singletonList(60000L))));
    }

    @Test
    public void onlyTheAdultRatingAsksForConfirmation() {
        assertTrue(NuviUtils.getAgeRating(18).getRatingType().isWarningMessage());
        assertEquals(RatingType.AGE_12, NuviUtils.getAgeRating(13).getRatingType());
        assertNull(NuviUtils.getAgeRating(3));
    }

    private static AdsBlock block(int displayTime, DisplayStatus status) {
        AdsBlock block = new AdsBlock(Collections.singletonList(new Ad(AdType.MID_ROLL, 1, 10, displayTime, null, null, null)), AdType.MID_ROLL);
        block.setDisplayTime(displayTime);
        block.setStatus(status);
        return block;
    }
}
