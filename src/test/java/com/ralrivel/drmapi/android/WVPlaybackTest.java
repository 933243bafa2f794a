package com.ralrivel.drmapi.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.ralrivel.drm.server.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WVPlaybackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
	private final WVEventListener listener = (event, map) -> {
		events.add(new Object[] { event, map });
		return WVStatus.OK;
	};
	private LicenseServer server;
	private WVPlayback playback;
	private File asset;
	private final byte[] media = new byte[3000];

	private HashMap<String, Object> settings() {
		HashMap<String, Object> s = new HashMap<>();
		s.put("WVPortalKey", "test");
		s.put("WVDRMServer", server.getUrl());
		return s;
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> next(WVEvent expected) throws InterruptedException {
		Object[] e = events.poll(15, TimeUnit.SECONDS);
		assertNotNull("no event " + expected, e);
		assertEquals(expected, e[0]);
		return (HashMap<String, Object>) e[1];
	}

	@Before
	public void setUp() throws Exception {
		server = new LicenseServer();
		for (int i = 0; i < media.length; i++) media[i] = (byte) (i * 7);
		asset = tmp.newFile("asset.mp4");
		Files.write(asset.toPath(), media);
		playback = new WVPlayback();
		assertEquals(WVStatus.OK, playback.initializeSynchronous(RuntimeEnvironment.getApplication(), settings(), listener));
	}

	@After
	public void tearDown() {
		playback.terminateSynchronous();
		server.close();
	}

	@Test
	public void initializeReportsAndNeedsDrmServer() throws Exception {
		assertEquals(WVStatus.OK, next(WVEvent.Initialized).get("WVStatusKey"));
		assertEquals(WVStatus.AlreadyInitialized, playback.initializeSynchronous(RuntimeEnvironment.getApplication(), settings(), listener));

		HashMap<String, Object> noServer = settings();
		noServer.remove("WVDRMServer");
		new WVPlayback().initializeSynchronous(RuntimeEnvironment.getApplication(), noServer, listener);
		assertEquals(WVStatus.MandatorySettingAbsent, next(WVEvent.InitializeFailed).get("WVStatusKey"));
	}

	@Test
	public void queryTellsRegisteredFromUnknownAssets() throws Exception {
		next(WVEvent.Initialized);
		playback.registerAssetSynchronous(asset.getPath());
		playback.queryAssetStatusSynchronous(asset.getPath());
		HashMap<String, Object> status = next(WVEvent.QueryStatus);
		assertEquals(WVStatus.NotLicensed, status.get("WVStatusKey"));
		assertEquals(asset.getPath(), status.get("WVAssetPathKey"));

		playback.queryAssetStatusSynchronous(tmp.getRoot() + "/other.mp4");
		assertEquals(WVStatus.FileNotPresent, next(WVEvent.QueryStatus).get("WVStatusKey"));
	}

	@Test
	public void licenceRequestIsRefused() throws Exception {
		next(WVEvent.Initialized);
		playback.requestLicenseSynchronous(asset.getPath());
		HashMap<String, Object> refusal = next(WVEvent.LicenseRequestFailed);
		assertEquals(WVStatus.LicenseDenied, refusal.get("WVStatusKey"));
		assertEquals(asset.getPath(), refusal.get("WVAssetPathKey"));
	}

	@Test
	public void playServesRangesThroughLocalUrlUntilStopped() throws Exception {
		next(WVEvent.Initialized);
		String url = playback.play("file://" + asset.getPath());
		assertEquals(WVStatus.OK, next(WVEvent.Playing).get("WVStatusKey"));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=100-199");
		assertEquals(206, conn.getResponseCode());
		assertEquals("bytes 100-199/3000", conn.getHeaderField("Content-Range"));
		byte[] got;
		try (InputStream in = conn.getInputStream()) {
			got = in.readNBytes(conn.getContentLength());
		}
		conn.disconnect();
		byte[] want = new byte[100];
		System.arraycopy(media, 100, want, 0, 100);
		assertArrayEquals(want, got);

		// A range starting at the file's length gets an empty reply and an OutOfRange event.
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=3000-");
		assertEquals(0, conn.getContentLength());
		conn.disconnect();
		assertEquals(WVStatus.OutOfRange, next(WVEvent.Playing).get("WVStatusKey"));

		assertEquals(WVStatus.OK, playback.stop());
		assertEquals(WVStatus.OK, next(WVEvent.Stopped).get("WVStatusKey"));
	}

	@Test
	public void streamWhoseServerRefusesTheConnectionStops() throws Exception {
		next(WVEvent.Initialized);
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		String content = "http://127.0.0.1:" + port + "/a.mp4";
		assertNotNull(playback.play(content));
		assertEquals(WVStatus.OK, next(WVEvent.Playing).get("WVStatusKey"));

		HashMap<String, Object> stopped = next(WVEvent.Stopped);
		assertEquals(WVStatus.CantConnectToMediaServer, stopped.get("WVStatusKey"));
		assertEquals(content, stopped.get("WVAssetPathKey"));
		playback.stop();
	}
}
