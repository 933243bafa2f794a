package com.ralrivel.drmapi.android;

import com.ralrivel.drm.server.LicenseServer;
import com.sun.security.auth.module.UnixSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The DRM client against local stand-ins: the native module stand-in (libdrmjni) and a licence
 * server that refuses. Run: mvn -B test -Dtest=DrmClientExample; -Ddrm.asset=<file> plays that file
 * instead of the few MB the example makes.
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
			// On a device the app's uid owns its loopback sockets: Robolectric is told the JVM's.
			ShadowProcess.setUid((int) new UnixSystem().getUid());
			WVPlayback playback = new WVPlayback();
			System.out.println("initialize: " + playback.initializeSynchronous(RuntimeEnvironment.getApplication(), settings, listener));

			File file = System.getProperty("drm.asset") != null ? new File(System.getProperty("drm.asset")).getAbsoluteFile() : null;
			if (file == null) {
				byte[] made = new byte[3000017];
				for (int i = 0; i < made.length; i++) made[i] = (byte) (i % 251);
				file = File.createTempFile("example", ".mp4");
				file.deleteOnExit();
				Files.write(file.toPath(), made);
			}
			byte[] media = Files.readAllBytes(file.toPath());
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
