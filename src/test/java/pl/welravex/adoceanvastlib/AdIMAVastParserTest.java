package pl.welravex.adoceanvastlib;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.ima.IMAModel;
import pl.welravex.adoceanvastlib.model.ima.Wrapper;
import pl.welravex.adoceanvastlib.parser.adself.AdSelfVastParser;
import pl.welravex.adoceanvastlib.parser.ima.AdIMAVastParser;

@RunWith(RobolectricTestRunner.class)
public class AdIMAVastParserTest {

    private static final String AD = "<Ad id='ima1' campaignId='c9'><Wrapper id='w1'><AdSystem>DFP</AdSystem>"
            + "<VASTAdTagURL><URL><![CDATA[http://127.0.0.1/tag]]></URL></VASTAdTagURL>"
            + "<Error><![CDATA[http://127.0.0.1/e]]></Error><Impression id='i'><![CDATA[http://127.0.0.1/imp]]></Impression>"
            + "<ViewableImpression inscreenPercent='50' inscreenTime='2'><TVNViewable><![CDATA[http://127.0.0.1/v]]>"
            + "</TVNViewable></ViewableImpression><Passback id='p1'><MaxDuration time='30'><TimeError>"
            + "<![CDATA[http://127.0.0.1/te]]></TimeError></MaxDuration><Time>10</Time><ID>7</ID>"
            + "<Link><![CDATA[http://127.0.0.1/pb]]></Link></Passback></Wrapper></Ad>";

    @Test
    public void wrapperDocumentBecomesTheModel() throws Exception {
        String json = new JSONObject().put("vast", AD).put("timeLeft", 12).toString();
        IMAModel model = new AdIMAVastParser().parseAdIMA(json);

        assertEquals(12, model.getMTimeLeft());
        Ad ad = model.getMAd();
        assertEquals("ima1", ad.getId());
        assertEquals("c9", ad.getCampaignId());
        Wrapper wrapper = ad.getWrapper();
        assertEquals("w1", wrapper.getMId());
        assertEquals("DFP", wrapper.getMAdSystem());
        assertEquals("http://127.0.0.1/tag", wrapper.getMVASTAdTagURL().getMURL());
        assertEquals("http://127.0.0.1/e", wrapper.getMError().get(0).getValue());
        assertEquals("http://127.0.0.1/imp", wrapper.getMImpression().get(0).getValue());
        assertEquals("50", wrapper.getMViewableImpression().getMInscreenPercent());
        assertEquals("http://127.0.0.1/v", wrapper.getMViewableImpression().getMTVNViewable());
        assertEquals("p1", wrapper.getMPassback().getMid());
        assertEquals(30, (int) wrapper.getMPassback().getMMaxDuration().getMTime());
        assertEquals("http://127.0.0.1/te", wrapper.getMPassback().getMMaxDuration().getMTimeError().get(0).getMContent());
        assertEquals("http://127.0.0.1/pb", wrapper.getMPassback().getMLink());

        assertEquals(Collections.singletonList("http://127.0.0.1/imp"), AdSelfVastParser.parseImpressions(json));
    }

    @Test(expected = JSONException.class)
    public void missingTimeLeftThrows() throws Exception {
        new AdIMAVastParser().parseAdIMA(new JSONObject().put("vast", AD).toString());
    }
}
