package pl.welravex.adoceanvastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.interactive.AdInteractiveModel;
import pl.welravex.adoceanvastlib.model.interactive.BillboardSlide;
import pl.welravex.adoceanvastlib.model.interactive.Button;
import pl.welravex.adoceanvastlib.model.interactive.GallerySlide;
import pl.welravex.adoceanvastlib.model.interactive.QuizSlide;
import pl.welravex.adoceanvastlib.model.interactive.Slide;
import pl.welravex.adoceanvastlib.model.interactive.VideoSlide;
import pl.welravex.adoceanvastlib.parser.vast.VastParser;

@RunWith(RobolectricTestRunner.class)
public class AdInteractiveParserTest {

    private static List<Ad> parse(String buttons) throws Exception {
        VastParser parser = new VastParser();
        parser.parseFromString("<VAST><Ad id='preroll'><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:20</Duration></Linear></Creative></Creatives><Extensions><Extension><Tvn>"
                + "<InfoButtons2 height='40' color='#FF0000' icon-pulsation='true' opacity='12.5%'>" + buttons
                + "</InfoButtons2><Navigation> nav </Navigation></Tvn></Extension></Extensions></InLine></Ad>"
                + "<Ad id='postroll'><InLine/></Ad></VAST>");
        return parser.getAds();
    }

    @Test
    public void infoButtonsBecomeTheInteractiveModel() throws Exception {
        Ad ad = parse("<Button time-start='3'><Title>Info</Title><StatUrl>http://127.0.0.1/s</StatUrl>"
                + "<Slide id='billboard' width='600' close-color='#FFFFFF'><Background>bg.jpg</Background>"
                + "<ClickThrough>http://127.0.0.1/bb</ClickThrough></Slide></Button>"
                + "<Button><Slide id='billboard'><Elements><Video><Src>v.mp4</Src></Video><TrackingEvents>"
                + "<Tracking event='midpoint'>http://127.0.0.1/mid</Tracking></TrackingEvents>"
                + "<Impression>i1</Impression><Impression2>i2</Impression2></Elements></Slide></Button>"
                + "<Button><Slide id='gallery'><Image>g1.jpg</Image><Image>g2.jpg</Image><ActionButton>"
                + "<Normal>n.png</Normal><ClickThrough>http://127.0.0.1/buy</ClickThrough></ActionButton></Slide></Button>"
                + "<Button><Slide id='sonda'><color1>#00FF00</color1><quiz_id>7</quiz_id>"
                + "<VoteButton><Image>vote.png</Image></VoteButton></Slide></Button>").get(0);

        assertFalse(ad.getAdFullString().contains("InfoButtons2"));
        AdInteractiveModel model = ad.getAdInteractiveModel();
        assertEquals(40, (int) model.getHeight());
        assertEquals(Color.RED, (int) model.getColor());
        assertTrue(model.getIconPulsation());
        assertEquals(0.125f, model.getOpacity(), 1e-6f);
        assertEquals("nav", model.getTvNavigation());
        assertEquals(4, model.getButtons().size());

        Button info = model.getButtons().get(0);
        assertEquals("Info", info.getTitle());
        assertEquals(3L, (long) info.getTimeStart());
        assertEquals("http://127.0.0.1/s", info.getStatUrl());
        BillboardSlide billboard = (BillboardSlide) info.getSlide();
        assertEquals(Slide.Type.BILLBOARD, billboard.getType());
        assertEquals(600, (int) billboard.getWidth());
        assertEquals("bg.jpg", billboard.getBackground());
        assertEquals("http://127.0.0.1/bb", billboard.getClickThroughUrl());

        VideoSlide video = (VideoSlide) model.getButtons().get(1).getSlide();
        assertEquals(Slide.Type.VIDEO, video.getType());
        assertEquals("v.mp4", video.getSrc());
        assertEquals("http://127.0.0.1/mid", video.getTrackingEvents().getMidpoint());
        assertEquals(Arrays.asList("i1", "i2"), video.getImpressions());

        GallerySlide gallery = (GallerySlide) model.getButtons().get(2).getSlide();
        assertEquals(Arrays.asList("g1.jpg", "g2.jpg"), gallery.getImages());
        assertEquals("http://127.0.0.1/buy", gallery.getActionButton().getClickThroughUrl());

        QuizSlide quiz = (QuizSlide) model.getButtons().get(3).getSlide();
        assertEquals(7, quiz.getQuizId());
        assertEquals("vote.png", quiz.getVoteButton().getImage());
    }

    @Test
    public void slideWithoutIdLeavesTheButtonWithoutSlide() throws Exception {
        List<Ad> ads = parse("<Button><Title>A</Title><Slide width='5'/></Button>");
        assertEquals(2, ads.size());
        Button button = ads.get(0).getAdInteractiveModel().getButtons().get(0);
        assertEquals("A", button.getTitle());
        assertNull(button.getSlide());
    }

    @Test
    public void opacityKeepsItsDecimalMarkInPolish() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("pl", "PL"));
        try {
            assertEquals(0.125f, parse("").get(0).getAdInteractiveModel().getOpacity(), 1e-6f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void badColourStopsTheParse() throws Exception {
        parse("<Button background-color='bluish'/>");
    }
}
