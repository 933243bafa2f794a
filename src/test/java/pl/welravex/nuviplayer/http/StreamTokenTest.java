package pl.welravex.nuviplayer.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamTokenTest {

    @Test
    public void withoutTheHiddenKeyTokensAreMarkedInvalid() {
        String url = CMUrlUtil.generateUrl("http://127.0.0.1/live/stream.m3u8");
        assertEquals("http://127.0.0.1/live/stream.m3u8?token=INVALID_AES_KEY", url);
    }
}
