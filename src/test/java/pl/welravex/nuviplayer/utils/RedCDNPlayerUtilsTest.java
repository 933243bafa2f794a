package pl.welravex.nuviplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pl.welravex.nuviplayer.video.controller.VideoModularController;

/**
 * Against a local server standing in for the CDN's material description.
 */
@RunWith(RobolectricTestRunner.class)
public class RedCDNPlayerUtilsTest {

    private HttpServer server;
    private final AtomicInteger failedAnswers = new AtomicInteger();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            Message copy = Message.obtain(message);
            messages.add(copy);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean broken = exchange.getRequestURI().getPath().equals("/broken");
            byte[] body = (broken ? "" : "{\"timeShift\":{\"dvrWindow\":3600},\"sources\":{\"dash\":[{\"src\":\"http://127.0.0.1/live.mpd\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            if (broken) {
                failedAnswers.incrementAndGet();
            }
            exchange.sendResponseHeaders(broken ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Message await() throws InterruptedException {
        int count = messages.size() + 1;
        for (int i = 0; i < 200 && messages.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, messages.size());
        return messages.get(count - 1);
    }

    @Test
    public void startTimeComesFromTheModelAndFailuresAreRetriedThenAnswered() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        RedCDNPlayerUtils.fetchRedcdnModel(handler, base + "/live.json", 0, VideoModularController.TAG_GET_START_TIME);
        Message start = await();
        assertEquals(VideoModularController.TAG_GET_START_TIME, start.what);
        assertEquals(true, start.getData().getBoolean(VideoModularController.TAG_HAS_TIMESHIFT));
        long hourAgo = System.currentTimeMillis() - 3600000L;
        assertEquals(hourAgo, ((Date) start.getData().getSerializable(VideoModularController.TAG_START_TIME)).getTime(), 5000);

        RedCDNPlayerUtils.fetchRedcdnModel(handler, base + "/broken", 0, VideoModularController.TAG_REDCDN_MODEL);
        Message model = await();
        assertEquals(VideoModularController.TAG_REDCDN_MODEL, model.what);
        assertNull(model.obj);
        assertEquals(RedCDNPlayerUtils.MAX_ATTEMPTS, failedAnswers.get());
    }
}
