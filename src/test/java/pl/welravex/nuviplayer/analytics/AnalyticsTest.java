package pl.welravex.nuviplayer.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.sentry.Sentry;
import io.sentry.event.Breadcrumb;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void breadcrumbsKeepCategoryAndLevelAcrossThreads() throws Exception {
        Analytics.get().init(RuntimeEnvironment.getApplication());
        Sentry.getStoredClient().getContext().clearBreadcrumbs();

        Analytics.get().registerBreadcrumb("Video Playback", "started", 0, 0);
        Thread thread = new Thread(() -> Analytics.get().registerBreadcrumb("verification failed", 0, 3, null));
        thread.start();
        thread.join();
        Analytics.get().registerBreadcrumb("odd level", 0, 7);

        List<Breadcrumb> crumbs = Sentry.getStoredClient().getContext().getBreadcrumbs();
        assertEquals(3, crumbs.size());
        assertEquals("Video Playback", crumbs.get(0).getCategory());
        assertEquals(Breadcrumb.Level.DEBUG, crumbs.get(0).getLevel());
        assertEquals(Breadcrumb.Level.ERROR, crumbs.get(1).getLevel());
        assertEquals(Breadcrumb.Level.INFO, crumbs.get(2).getLevel());
    }
}
