package pl.welravex.nuviplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types;

public class UtilsRulesTest {

    private static class Holder {
        private final String secret = "kept";
    }

    @Test
    public void reflectionReadsPrivateFieldsAndAnswersNullForMissingOnes() {
        Holder holder = new Holder();
        assertEquals("kept", ReflectionUtils.getField(Holder.class.getName(), "secret", holder));
        assertNull(ReflectionUtils.getField(Holder.class.getName(), "renderedFramesCount", holder));
    }

    @Test
    public void vodSpriteUrlAsksForTheSheetHoldingThePosition() {
        assertEquals("http://127.0.0.1/sprite?start=32000&end=64000&dstw=160&dsth=90&id=7",
                SpriteUtils.replaceParamsVodInUrl("http://127.0.0.1/sprite?start=0&end=0&dstw=0&dsth=0&id=7",
                        40000, 2000, 16, 160, 90));
    }

    @Test
    public void adCountsSkipIgnoredBlocksAndOtherTypes() {
        Ad preroll = new Ad(Types.AdType.PRE_ROLL, 1, 10, 0, null, null, null);
        Ad midroll = new Ad(Types.AdType.MID_ROLL, 1, 10, 0, null, null, null);
        AdsBlock pre = new AdsBlock(Arrays.asList(preroll, preroll), Types.AdType.PRE_ROLL);
        AdsBlock mid = new AdsBlock(Collections.singletonList(midroll), Types.AdType.MID_ROLL);
        mid.setIgnoreBlock(true);

        assertEquals(2, AdUtils.getAdsToDisplayCount(Arrays.asList(pre, mid)));
        assertEquals(1, AdUtils.getAdsTypeCount(Arrays.asList(preroll, midroll), Types.AdType.MID_ROLL));
        assertEquals("PRE_ROLL:2,MID_ROLL:1", AdUtils.getAdsBlocksString(Arrays.asList(pre, mid)));
    }
}
