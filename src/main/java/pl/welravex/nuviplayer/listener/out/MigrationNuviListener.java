package pl.welravex.nuviplayer.listener.out;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.io.File;

import pl.welravex.adoceanvastlib.model.MaterialData;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;

/**
 * Player-to-host callbacks for ads, playlist navigation and sharing. Midroll breaks get their cue
 * points as a ConcurrentArrayList.
 */
public interface MigrationNuviListener {

    void startVideoById(String videoId);

    void startNextVideo();

    void startPreviousVideo();

    MaterialData getMaterialData();

    void onBackToVideo(boolean backStartsVideo);

    void onAdError(String errorCode);

    void onAdShareContent(Bitmap image, FacebookCallback<Sharer.Result> shareCallback);

    void onAdShareVideoContent(File file, FacebookCallback<Sharer.Result> shareCallback);

    void runPrerollBreak();

    void runPostrollBreak();

    void runMidrollBreak(ConcurrentArrayList<Long> cuePoints);

    void onSurfaceReady();

    void onRetrieveVast(String vastXml);

}
