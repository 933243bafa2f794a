package pl.welravex.nuviplayer.ads.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeoutObserverTest {

    private final StringBuilder events = new StringBuilder();

    private final TimeoutObserver observer = new TimeoutObserver(new TimeoutObserverCallback() {
        @Override
        public void onAdTimeout() {
            events.append("timeout ");
        }

        @Override
        public void onAdTimerStop(Long duration) {
            events.append("stopped after ").append(duration).append(' ');
        }
    });

    @Test
    public void timesOutUnlessStoppedInTime() {
        observer.start();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        observer.stop();
        ShadowLooper.idleMainLooper(TimeoutObserver.TIMEOUT_MS, TimeUnit.MILLISECONDS);

        observer.start();
        ShadowLooper.idleMainLooper(TimeoutObserver.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        observer.stop();

        assertEquals("stopped after 4000 timeout ", events.toString());
        assertFalse(observer.isTimerStarted());
    }
}
