package com.ralrivel.drmapi.android;

import com.ralrivel.drm.server.LicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The DRM client against local stand-ins: the native module stand-in (libdrmjni) and a licence
 * server that refuses. Run: mvn -B test -Dtest=DrmClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class DrmClientExample {

	@Test
	public void run() throws Exception {
		try (LicenseServer server = new LicenseServer()) {
			WVEventListener listener = (event, info) -> {
				System.out.println("event " + event + " " + info);
				return WVStatus.OK;
			};
			HashMap<String, Object> settings = new HashMap<>();
			settings.put("WVPortalKey", "example");
			settings.put("WVDRMServer", server.getUrl());
			WVPlayback playback = new WVPlayback();
			System.out.println("initialize: " + playback.initializeSynchronous(RuntimeEnvironment.getApplication(), settings, listener));

			byte[] media = new byte[200000];
			for (int i = 0; i < media.length; i++) media[i] = (byte) (i % 251);
			File file = File.createTempFile("example", ".mp4");
			file.deleteOnExit();
			Files.write(file.toPath(), media);
			String asset = "file://" + file.getPath();

			System.out.println("registerAsset: " + playback.registerAssetSynchronous(asset));
			System.out.println("queryAssetStatus: " + playback.queryAssetStatusSynchronous(asset));
			System.out.println("requestLicense: " + playback.requestLicenseSynchronous(asset));

			String url = playback.play(asset);
			System.out.println("play: " + url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			byte[] got;
			try (InputStream in = conn.getInputStream()) {
				got = in.readNBytes(conn.getContentLength());
			}
			System.out.println("read " + got.length + " bytes, HTTP " + conn.getResponseCode()
					+ ", same as the asset: " + Arrays.equals(media, got));
			conn.disconnect();

			System.out.println("stop: " + playback.stop());
			Thread.sleep(1000);
			System.out.println("terminate: " + playback.terminateSynchronous());
		}
	}
}
