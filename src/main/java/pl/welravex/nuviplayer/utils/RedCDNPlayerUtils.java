package pl.welravex.nuviplayer.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import pl.redcdn.player.RedCDNPlayer;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.types.Pair;
import pl.welravex.nuviplayer.video.controller.VideoModularController;
import pl.welravex.nuviplayer.video.model.RedCDNPlayerModel;

import timber.log.Timber;

public class RedCDNPlayerUtils {

    static final int MAX_ATTEMPTS = 3;

    private static final int[] QUALITY_NAMES = {R.string.core_quality_lowest, R.string.core_quality_low,
            R.string.core_quality_medium, R.string.core_quality_high, R.string.core_quality_highest};

    private RedCDNPlayerUtils() {
    }

    /**
     * One (index, name) pair a quality of the player: the first is automatic, the rest, from
     * lowest to highest, get the quality names spread over them.
     */
    public static List<Pair<Integer, String>> createQualityNameList(RedCDNPlayer player) {
        List<Pair<Integer, String>> list = new ArrayList<>();
        int count = player.getVideoQualityList() != null ? player.getVideoQualityList().size() : 0;
        for (int i = 0; i < count; i++) {
            int name;
            if (i == 0) {
                name = R.string.core_quality_auto;
            } else if (count == 2) {
                name = R.string.core_quality_medium;
            } else {
                name = QUALITY_NAMES[Math.round((i - 1) * (QUALITY_NAMES.length - 1) / (float) (count - 2))];
            }
            list.add(new Pair<>(i, NuviApp.getString(name)));
        }
        return list;
    }

    /**
     * Fetches the CDN's description of the material and answers the handler: for
     * TAG_GET_START_TIME a Bundle with whether it has a timeshift and its start; for
     * TAG_REDCDN_MODEL the model itself (null when every attempt failed).
     */
    public static void fetchRedcdnModel(final Handler handler, final String url, final int attempt, final Integer purpose) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            Timber.w(e, "Bad CDN model url");
            answer(handler, null, purpose);
            return;
        }
        NuviApp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryOrAnswer(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("CDN model answered " + response.code());
                    }
                    RedCDNPlayerModel model = NuviApp.getGson().fromJson(response.body().string(), RedCDNPlayerModel.class);
                    answer(handler, model, purpose);
                } catch (Exception e) {
                    retryOrAnswer(e);
                } finally {
                    response.close();
                }
            }

            private void retryOrAnswer(Exception e) {
                Timber.w(e, "CDN model fetch %d failed", attempt + 1);
                if (attempt + 1 < MAX_ATTEMPTS) {
                    fetchRedcdnModel(handler, url, attempt + 1, purpose);
                } else {
                    answer(handler, null, purpose);
                }
            }
        });
    }

    private static void answer(Handler handler, RedCDNPlayerModel model, Integer purpose) {
        Message message = handler.obtainMessage(purpose != null ? purpose : VideoModularController.TAG_REDCDN_MODEL);
        if (message.what == VideoModularController.TAG_GET_START_TIME) {
            Bundle data = new Bundle();
            data.putBoolean(VideoModularController.TAG_HAS_TIMESHIFT, model != null && model.hasTimeshift());
            data.putSerializable(VideoModularController.TAG_START_TIME, model != null ? model.getTimeshiftStart() : null);
            message.setData(data);
        } else {
            message.obj = model;
        }
        handler.sendMessage(message);
    }
}
