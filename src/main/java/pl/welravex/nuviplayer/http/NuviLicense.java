package pl.welravex.nuviplayer.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.config.NuviConfig;

/**
 * Asks the licence renewal server whether playback may go on. The server proves its answer with
 * the hash sent (see LicenseUtils.renewLicenseVerifyResponse); the callback runs on the main
 * thread.
 */
public class NuviLicense {

    private NuviLicense() {
    }

    public static void sendRequest(final LicenseResponseCallback callback, String url, final String hash,
                                   String licenseData, boolean setDefaultDevice) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        FormBody.Builder body = new FormBody.Builder()
                .add("hash", hash)
                .add("set_default_device", String.valueOf(setDefaultDevice));
        if (licenseData != null) {
            body.add("data", licenseData);
        }
        Request.Builder request;
        try {
            request = new Request.Builder().url(url).post(body.build());
        } catch (final IllegalArgumentException e) {
            mainHandler.post(() -> callback.onLicenseDataFetchFailed(-1, null, e));
            return;
        }
        Map<String, String> headers = NuviConfig.getAuthHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        NuviApp.getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onLicenseDataFetchFailed(-1, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    text = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    text = null;
                } finally {
                    response.close();
                }
                final String data = text;
                if (code == 200 || code == 401) {
                    mainHandler.post(() -> callback.onLicenseDataFetched(code, data, hash));
                } else {
                    mainHandler.post(() -> callback.onLicenseDataFetchFailed(code, data, null));
                }
            }
        });
    }
}
