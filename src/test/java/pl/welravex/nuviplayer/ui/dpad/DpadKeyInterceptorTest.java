package pl.welravex.nuviplayer.ui.dpad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class DpadKeyInterceptorTest {

    @Test
    public void sortsNavigationAndPlaybackKeys() {
        DpadKeyInterceptor interceptor = new DpadKeyInterceptor();
        assertTrue(interceptor.acceptNavigationKey(KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(interceptor.acceptPlaybackKey(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(interceptor.acceptPlaybackKey(KeyEvent.KEYCODE_MEDIA_REWIND));
        assertFalse(interceptor.acceptNavigationKey(KeyEvent.KEYCODE_VOLUME_UP));
    }
}
