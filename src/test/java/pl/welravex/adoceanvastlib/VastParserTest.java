package pl.welravex.adoceanvastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.adoceanvastlib.config.AdConfig;
import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdHelper;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types.AdType;
import pl.welravex.adoceanvastlib.model.Types.DisplayStatus;
import pl.welravex.adoceanvastlib.parser.vast.VastParser;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    private static String ad(String attrs, String inline) {
        return "<Ad " + attrs + "><InLine>" + inline + "</InLine></Ad>";
    }

    private static String linear(String duration, String media) {
        return "<Creatives><Creative><Linear><Duration>" + duration + "</Duration>" + media
                + "</Linear></Creative></Creatives>";
    }

    private static final String MEDIA = "<MediaFiles><MediaFile width='640' height='360'>"
            + "<![CDATA[http://127.0.0.1/m.mp4]]></MediaFile></MediaFiles>";

    private static List<Ad> parse(String... ads) throws Exception {
        VastParser parser = new VastParser();
        parser.parseFromString("<VAST version='2.0'>" + String.join("", ads) + "</VAST>");
        return parser.getAds();
    }

    @Test
    public void prerollMidrollsPostrollBecomeBlocks() throws Exception {
        String vast = "<VAST version='2.0'>"
                + ad("id='preroll_a' position='2'", "<Impression><![CDATA[http://127.0.0.1/imp?a=1&b=2]]></Impression>"
                        + "<Impression/>" + linear("00:01:30", MEDIA
                        + "<VideoClicks><ClickThrough>http://127.0.0.1/click</ClickThrough>"
                        + "<ClickThroughText>Visit</ClickThroughText></VideoClicks>"))
                + "<Ad id='PREROLL_B'><InLine position='1'>" + linear("00:00:10", MEDIA) + "</InLine></Ad>"
                + ad("id='midroll_1'", linear("00:00:20", MEDIA))
                + ad("id='midroll_2'", linear("00:00:25", MEDIA))
                + ad("id='postroll'", linear("00:00:05", MEDIA))
                + ad("id='banner'", linear("00:00:05", MEDIA))
                + "</VAST>";
        AdConfig config = new AdConfig.Builder().setWebViewAddress("http://127.0.0.1/player")
                .setVast(vast).setAdBreaks(Arrays.asList(60L, 120L)).build();

        VastParser parser = new VastParser();
        parser.parseFromString(config.getVast());
        List<Ad> ads = parser.getAds();
        assertEquals(5, ads.size());
        Ad first = ads.get(0);
        assertEquals(90, (int) first.getDuration());
        assertEquals("http://127.0.0.1/m.mp4", first.getMediaFilePath());
        assertEquals(640, first.getMediaFileSize().x);
        assertEquals("http://127.0.0.1/click", first.getClickRedirectionPath());
        assertEquals("Visit", first.getClickText());
        assertEquals(Arrays.asList("http://127.0.0.1/imp?a=1&b=2"), first.getImpressionTrackingPath());
        assertFalse(first.getAdFullString().contains("\n"));
        assertTrue(first.getAdFullString().contains("a=1&amp;b=2"));
        assertEquals(1, (int) ads.get(3).getAdNumber());

        List<AdsBlock> blocks = AdHelper.createAdsBlocks(ads);
        AdHelper.fixAdsPositioning(blocks);
        assertEquals(4, blocks.size());
        assertEquals(AdType.PRE_ROLL, blocks.get(0).getBlockType());
        assertEquals(AdType.MID_ROLL, blocks.get(1).getBlockType());
        assertEquals(AdType.MID_ROLL, blocks.get(2).getBlockType());
        assertEquals(AdType.POST_ROLL, blocks.get(3).getBlockType());
        // InLine's position puts PREROLL_B before the ad that asked for the second slot.
        assertEquals(Arrays.asList(ads.get(1), first), blocks.get(0).getAdsInBlock());
        assertEquals(100L, blocks.get(0).getDuration());
        assertEquals(25L, blocks.get(2).getDuration());
        assertEquals(Integer.MAX_VALUE, (int) blocks.get(3).getDisplayTime());

        for (int i = 0; i < 2; i++) {
            blocks.get(1 + i).setDisplayTime(config.getAdBreaks().get(i).intValue());
        }
        assertEquals(Arrays.asList(60000L, 120000L), AdHelper.getMidrollBreaks(blocks));
        AdHelper.setAdBlockStatusByPos(blocks, 90000L);
        assertEquals(DisplayStatus.DISPLAYED, blocks.get(1).getStatus());
        assertEquals(DisplayStatus.NOT_DISPLAYED, blocks.get(2).getStatus());
        assertFalse(AdHelper.hasPendingPrerollAdBlock(blocks));
        assertEquals(Arrays.asList(blocks.get(2), blocks.get(3)), AdHelper.getAdBlockToDisplay(blocks, 90000L));
    }

    @Test
    public void adWithoutMediaFileIsKeptWithoutSize() throws Exception {
        Ad ad = parse(ad("id='postroll'", linear("00:00:05", ""))).get(0);
        assertNull(ad.getMediaFilePath());
        assertNull(ad.getMediaFileSize());
        assertEquals(5, (int) ad.getDuration());
    }

    @Test
    public void emptyDurationKeepsTheAdsWithoutOne() throws Exception {
        List<Ad> ads = parse(ad("id='preroll'", linear("", MEDIA)), ad("id='postroll'", linear("00:00:05", MEDIA)));
        assertEquals(2, ads.size());
        assertNull(ads.get(0).getDuration());
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void shortDurationStopsTheParse() throws Exception {
        parse(ad("id='preroll'", linear("0:15", MEDIA)));
    }

    @Test
    public void missingMidrollNumberLeavesAnIgnoredBlock() throws Exception {
        List<AdsBlock> blocks = AdHelper.createAdsBlocks(parse(ad("id='midroll_2'", linear("00:00:05", MEDIA))));
        assertEquals(2, blocks.size());
        assertTrue(blocks.get(0).getIgnoreBlock());
        assertEquals(Arrays.asList(-1000L), AdHelper.getMidrollBreaks(blocks));
    }

    @Test
    public void emptyClickThroughAndLetterMidrollIdKeepTheAds() throws Exception {
        List<Ad> ads = parse(ad("id='preroll'", linear("00:00:05", MEDIA
                        + "<VideoClicks><ClickThrough/><ClickThroughText/></VideoClicks>")),
                ad("id='midroll_last'", linear("00:00:05", MEDIA)));
        assertEquals(2, ads.size());
        assertNull(ads.get(0).getClickRedirectionPath());
        assertNull(ads.get(0).getClickText());
        assertEquals(AdType.MID_ROLL, ads.get(1).getAdType());
        assertEquals(0, (int) ads.get(1).getAdNumber());
    }

    @Test
    public void midrollIdIsReadUnderTurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(AdType.MID_ROLL, parse(ad("id='midroll_1'", linear("00:00:05", MEDIA))).get(0).getAdType());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
