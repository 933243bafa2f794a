package pl.welravex.adoceanvastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adoceanvastlib.model.adself.View;
import pl.welravex.adoceanvastlib.parser.adself.AdSelfVastParser;
import pl.welravex.adoceanvastlib.parser.vast.VastParser;

@RunWith(RobolectricTestRunner.class)
public class AdSelfVastParserTest {

    private static final String H = "http://127.0.0.1/";

    private static String vast(String extension) {
        return "<VAST><Ad id='preroll_self'><InLine><Impression>" + H + "imp1</Impression>"
                + "<Impression><![CDATA[ " + H + "imp2 ]]></Impression><Error>" + H + "err?code=</Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:30</Duration></Linear></Creative></Creatives>"
                + "<Extensions><Extension>" + extension + "</Extension></Extensions></InLine></Ad></VAST>";
    }

    private static String json(String vast) throws Exception {
        return new JSONObject().put("vast", vast).put("timeLeft", 25).toString();
    }

    @Test
    public void adSelfBecomesTheModel() throws Exception {
        String vast = vast("<AdSelf baseWidth='720' baseHeight='1280' orientation='portrait' scaleUp='true'>"
                + "<Layers duration='00:00:30'>"
                + "<Layer order='2' Duration='00:00:10' showTime='00:00:05'><StatUrl>" + H + "l</StatUrl>"
                + "<Background x='4' y='10' width='720' height='600' transformable='true'><Img>" + H + "bg.gif</Img></Background>"
                + "<Subviews><Button action='share' placement='both' x='5' width='50'><Img>" + H + "share.png</Img>"
                + "<StatUrl>" + H + "s</StatUrl></Button>"
                + "<AnimatingButton action='shutter' placement='recording' animationDuration='00:00:01.500'>"
                + "<Img>" + H + "sh.png</Img><OnClickImg>" + H + "sh2.png</OnClickImg></AnimatingButton>"
                + "<View x='1' y='2' width='3' height='4'><Img>" + H + "v.png</Img></View></Subviews></Layer>"
                + "<Layer order='1'/></Layers>"
                + "<Board duration='00:00:03' showTime='00:00:05' fadeTime='0.5' stopSpot='true'><Img>" + H + "b1.png</Img></Board>"
                + "<Board><Img>" + H + "b2.png</Img></Board>"
                + "<Timer placement='main' animationDuration='00:00:02'><ImgPlay>" + H + "play.png</ImgPlay>"
                + "<ImgPause>" + H + "pause.png</ImgPause><StatUrlPause>" + H + "p</StatUrlPause></Timer>"
                + "</AdSelf>");
        VastParser vastParser = new VastParser();
        vastParser.parseFromString(vast);
        assertTrue(vastParser.getAds().get(0).isAdself());

        assertEquals(Arrays.asList(H + "imp1", H + "imp2"), AdSelfVastParser.parseImpressions(json(vast)));

        AdSelfModel model = AdSelfVastParser.parseAdSelf(json(vast));
        assertEquals(25, model.getTimeLeft());
        assertEquals("00:00:30", model.getDuration());
        assertEquals(720, model.getBaseWidth());
        assertEquals(1280, model.getBaseHeight());
        assertEquals("portrait", model.getOrientation());
        assertTrue(model.getScaleUp());
        assertEquals(H + "err?code=", model.getErrors().get(0).getErrorUrl());
        assertEquals(30000, model.getLayers().getDuration());
        assertEquals(2, model.getLayers().getLayers().size());

        Layer layer = model.getLayers().getLayers().get(0);
        assertEquals(2, layer.getOrder());
        assertEquals(10000, layer.getDuration());
        assertEquals(5000, layer.getShowTime());
        assertEquals(Collections.singletonList(H + "l"), layer.getStatsUrl());
        Background background = layer.getBackgrounds().get(0);
        assertEquals(H + "bg.gif", background.getImage().getImgUrl());
        assertEquals(600, background.getUserHeight());
        assertEquals(4, background.getUserRealX());
        assertEquals(1f, background.getScale(), 0f);
        assertTrue(background.isTransformable());

        Button share = layer.getSubviews().getButtons().get(0);
        assertEquals("share", share.getAction());
        assertEquals("both", share.getPlacement());
        assertEquals(50, share.getWidth());
        assertEquals(Collections.singletonList(H + "s"), share.getStatsUrl());
        AnimatingButton shutter = (AnimatingButton) layer.getSubviews().getButtons().get(1);
        assertEquals("recording", shutter.getPlacement());
        assertEquals("00:00:01.500", shutter.getAnimationDuration());
        assertEquals(H + "sh2.png", shutter.getOnClickImg().getImgUrl());
        View view = layer.getSubviews().getViews().get(0);
        assertEquals(4, view.getHeight());
        assertEquals(H + "v.png", view.getImage().getImgUrl());
        assertTrue(model.getLayers().getLayers().get(1).getBackgrounds().isEmpty());

        Board board = model.getBoards().get(0);
        assertEquals(3000, board.getDuration());
        assertEquals(5000, board.getShowTime());
        assertEquals(0.5f, board.getFadeTime(), 0f);
        assertTrue(board.isStopSpot());
        assertEquals(1, model.getBoards().get(1).getId());

        Timer timer = model.getTimer();
        assertEquals("main", timer.getPlacement());
        assertEquals(2000, timer.getAnimationDuration());
        assertEquals(H + "pause.png", timer.getImgPause().getImgUrl());
        assertEquals(Collections.singletonList(H + "p"), timer.getStatsUrlPause());
    }

    @Test(expected = IllegalArgumentException.class)
    public void vastWithoutAdSelfIsRefused() throws Exception {
        AdSelfVastParser.parseAdSelf(json(vast("<Tvn/>")));
    }

    @Test
    public void adSelfWithoutLayersOrTimerGivesEmptyLayers() throws Exception {
        AdSelfModel model = AdSelfVastParser.parseAdSelf(json(vast("<AdSelf/>")));
        assertTrue(model.getLayers().getLayers().isEmpty());
        assertTrue(model.getBoards().isEmpty());
        assertNull(model.getTimer());
    }
}
