/*
 * Runs a DRM rights step before 360 playback. Until rights are acquired, prepareAndStart starts an
 * AsyncTask that calls initDrm off the main thread. A result of 0 sets drmAcquired and calls
 * prepareAndStart again, which then goes on to the 360 superclass. Other codes go to the DRM error
 * callback, unless setup threw, in which case the video error and the error screen have already
 * been reported.
 */
package pl.welravex.nuviplayer.video.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.drm.DrmListener;
import pl.welravex.nuviplayer.drm.DrmManagerApi11;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

import timber.log.Timber;

public class Video360DrmController extends Video360Controller implements DrmListener {

    private final static String TAG = Video360DrmController.class.getSimpleName();

    private DrmManagerApi11 drm;
    private boolean drmAcquired;
    /**
     * Written on the worker thread in initDrm and read in onPostExecute on the main thread.
     */
    private volatile boolean drmSetupFailed;

    Video360DrmController(Activity activity, VideoViewComponents video, NuviModel model,
                          List<AdsBlock> adsRolls, NuviControllerListener listener,
                          VideoOutListener videoOutListener, List<NuviPlugin> nuviPlugin,
                          ErrorOutListener errorOutListener, NuviPlayer nuviPlayer) {
        super(activity, video, model, adsRolls, listener, videoOutListener, nuviPlugin, errorOutListener, nuviPlayer);
    }

    @Override
    public void prepareAndStart() {
        // Each call made before acquisition succeeds starts a new task.
        if (!drmAcquired) {
            DrmAsync processDrmData = new DrmAsync();
            processDrmData.execute();
        } else {
            super.prepareAndStart();
        }
    }

    @Override
    public void onDrmError(int errorCode) {
        // The code is logged and then passed to the controller listener, if there is one.
        Timber.tag(TAG).e("Drm Videvine Classic error: %d", errorCode);
        if (listener != null) {
            listener.onDrmError(errorCode);
        }
    }

    @Override
    public void onDrmProcessed() {
        Timber.d("Drm Videvine Classic Processed");
    }

    @Override
    public void onDrmInstalled() {
        Timber.d("Drm Videvine Classic Installed");
    }

    @SuppressLint("StaticFieldLeak")
    private class DrmAsync extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return initDrm();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // initDrm reports its own exceptions, so only acquisition codes are passed on here.
            if (result == 0) {
                drmAcquired = true;
                prepareAndStart();
            } else if (!drmSetupFailed) {
                onDrmError(result);
            }
        }
    }

    private int initDrm() {
        // Cleared at the start of each attempt so an earlier failure does not hide this attempt's
        // code.
        drmSetupFailed = false;
        try {
            // The manager is made on the first attempt and reused, with the license server and
            // user data set again each time.
            if (drm == null) {
                drm = new DrmManagerApi11(activity, this, NuviUtils.getDeviceId());
            }

            drm.setLicenseServer(nuviModel.getDrmConfig().getLicenseUrl());
            drm.setUserData(nuviModel.getDrmConfig().getLicenseData());

            // On success the acquisition code returns here, so the code below runs only after an
            // exception.
            return drm.acquireRights(nuviModel.getQualityPaths().getCurrentLicensedVideoPath());
        } catch (Exception exception) {
            drmSetupFailed = true;
            // Runs on the AsyncTask worker thread; the listeners hear of it on the main thread.
            activity.runOnUiThread(() -> {
                if (listener != null) {
                    listener.onVideoError(exception);
                }
            });
        }

        if (errorOutListener != null) {
            // Shows error type 2 with the material's thumbnail.
            activity.runOnUiThread(() -> errorOutListener.handleError(2,
                    nuviModel.getThumbnailUrl()));
        }

        // Reached only after an exception; onPostExecute then skips the error callback because
        // drmSetupFailed is set.
        return -2000;
    }


}
