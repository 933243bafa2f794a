package pl.welravex.nuviplayer.listener.out;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import pl.welravex.adoceanvastlib.model.MaterialData;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;

/**
 * Joins NuviListener and MigrationNuviListener and adds onAdCompleted. The overrides only
 * redeclare inherited methods, so onAdShareVideoContent and onRetrieveVast are still required.
 */
public interface NuviControllerListener extends NuviListener, MigrationNuviListener {

    void onAdCompleted();

    @Override
    void startVideoById(String videoId);

    @Override
    void runPrerollBreak();

    @Override
    void runMidrollBreak(ConcurrentArrayList<Long> cuePoints);

    @Override
    void runPostrollBreak();

    @Override
    void startNextVideo();

    @Override
    void startPreviousVideo();

    @Override
    MaterialData getMaterialData();

    @Override
    void onBackToVideo(boolean backStartsVideo);

    @Override
    void onAdError(String errorCode);

    @Override
    void onAdShareContent(Bitmap image, FacebookCallback<Sharer.Result> shareCallback);

    @Override
    void onSurfaceReady();
}
