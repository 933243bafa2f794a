/*
 * Adds a license-acquisition step in front of the ordinary video flow. prepareAndStart first runs
 * DrmAsync, which calls initDrm off the main thread. When acquireRights returns 0, drmAcquired is
 * set and prepareAndStart is called again, this time passing through to VideoController. A nonzero
 * acquisition code is reported through onDrmError. An exception during setup is reported by
 * initDrm itself and recorded in drmSetupFailed so that it is not reported twice.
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

public class VideoDrmController extends VideoController implements DrmListener {
    private static final String TAG = VideoDrmController.class.getSimpleName();

    private DrmManagerApi11 drm;
    private boolean drmAcquired;
    /**
     * Written on the background thread and read in onPostExecute on the main thread, hence
     * volatile.
     */
    private volatile boolean drmSetupFailed;

    VideoDrmController(final Activity activity, final VideoViewComponents videoViewComponents, final NuviModel nuviModel,
                       final List<AdsBlock> intro, final NuviControllerListener controllerListener,
                       final VideoOutListener videoOutListener, final List<NuviPlugin> nuviPlugins,
                       final ErrorOutListener errorOutListener, NuviPlayer nuviPlayer) {
        super(activity, videoViewComponents, nuviModel, intro, controllerListener, videoOutListener,
                nuviPlugins, errorOutListener, nuviPlayer);
    }

    @Override
    public void prepareAndStart() {
        // Until rights are acquired, every call starts a new background task instead of preparing
        // the player.
        if (!drmAcquired) {
            new DrmAsync().execute();
        } else {
            super.prepareAndStart();
        }
    }

    @Override
    public void onDrmError(int code) {
        Timber.tag(TAG).e("Drm Videvine Classic error");

        if(errorOutListener != null) {
            // The UI receives error code 0 for any acquisition failure, while the listener
            // receives the specific code.
            errorOutListener.handleError(0, nuviModel.getThumbnailUrl());
        }

        if(listener != null) {
            listener.onDrmError(code);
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
        protected Integer doInBackground(final String... params) {
            return initDrm();
        }

        @Override
        protected void onPostExecute(final Integer processState) {
            // Runs on the main thread. A result of 0 means rights were granted, and the repeated
            // prepareAndStart now reaches the superclass because drmAcquired is set.
            if (processState.intValue() == 0) {
                drmAcquired = true;
                prepareAndStart();
            } else if (!drmSetupFailed) {
                // initDrm reports its own exceptions, so only acquisition codes are passed on here.
                onDrmError(processState);
            }
        }
    }

    /**
     * Runs inside doInBackground; its listener and error callbacks are posted to the main thread.
     * The manager is created once, but the license server and user data are set again on every
     * attempt.
     */
    private int initDrm() {
        // Reset on each attempt so that an earlier failure does not suppress the reporting of a
        // later nonzero code.
        drmSetupFailed = false;
        try {
            if (drm == null) {
                drm = new DrmManagerApi11(activity, this, NuviUtils.getDeviceId());
            }

            drm.setLicenseServer(nuviModel.getDrmConfig().getLicenseUrl());
            drm.setUserData(nuviModel.getDrmConfig().getLicenseData());

            return drm.acquireRights(nuviModel.getQualityPaths().getCurrentLicensedVideoPath());

        } catch (final Exception e) {
            drmSetupFailed = true;
            activity.runOnUiThread(() -> {
                if (listener != null) {
                    listener.onVideoError(e);
                }
                if (errorOutListener != null) {
                    errorOutListener.handleError(1, nuviModel.getThumbnailUrl());
                }
            });
        }
        // Reached only after an exception; because drmSetupFailed is set, onPostExecute skips
        // onDrmError for this value.
        return -2000;
    }
}
