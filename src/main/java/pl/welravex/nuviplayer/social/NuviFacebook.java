/*
 * Shares a bitmap or a local video file to Facebook and then lets the ads controller resume. A
 * share call stores the payload and callback manager, optionally swaps in the caller's callback,
 * initializes the SDK if needed and starts a fresh login asking for publish permission. When login
 * succeeds, the stored share type picks which ShareDialog to show. Share outcomes, and login
 * cancel or error, go to facebookCallback, whose default version calls runAd for every outcome.
 * The payload, manager and callback are kept in fields because the login result arrives later,
 * after the share method has returned.
 */
package pl.welravex.nuviplayer.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.ads.AdsControllerInterface;
import pl.welravex.nuviplayer.utils.AppUtils;

import timber.log.Timber;

public class NuviFacebook {

    /**
     * Prefix added to every Timber message logged by this class.
     */
    private static final String TAG_FACEBOOK = "FacebookShare";
    /**
     * Used only to choose between a log line and a toast; login goes ahead whether or not the app
     * is installed.
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String PUBLIC_ACTIONS = "publish_actions";
    /**
     * Replaced on every share call; both the login callback and the share dialog callback are
     * registered on it.
     */
    private CallbackManager callbackManager;
    private AdsControllerInterface adsController;
    private Activity activity;
    private File videoPath;
    private Bitmap bitmap;
    /**
     * Set true when a photo dialog is shown and set false again by runAd.
     */
    private boolean isFBShare;

    /**
     * Default share callback: success, cancel and error each call runAd, so the ad resumes
     * whatever the outcome. It is replaced by any non-null callback passed to a share method, and
     * that replacement stays for later shares.
     */
    FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result sharerResult) {
            runAd();
            Timber.d(TAG_FACEBOOK + " onSuccessMethod");
        }

        @Override
        public void onCancel() {
            runAd();
            Timber.d(TAG_FACEBOOK + " " + "onCancelMethod");
        }

        @Override
        public void onError(FacebookException error) {
            runAd();
            Timber.e(TAG_FACEBOOK + " " + "onErrorMethod " + error.getMessage());

        }
    };

    public NuviFacebook(Activity activity, AdsControllerInterface adsController) {
        this.activity = activity;
        this.adsController = adsController;

    }

    /**
     * Stores the bitmap and manager and starts the login flow with share type 0 (photo); a null
     * callback keeps whichever callback is currently set.
     */
    public void shareBitmap(
        @NonNull final Bitmap bitmap, @NonNull CallbackManager callbackManager, @Nullable FacebookCallback facebookCallback) {
        this.bitmap = bitmap;
        this.callbackManager = callbackManager;
        if (facebookCallback != null) {
            this.facebookCallback = facebookCallback;
        }
        // 0 - photo
        checkIfUserIsLoggedToFacebook(0);
    }

    /**
     * Same as shareBitmap but stores the file and uses share type 1 (video).
     */
    public void shareVideo(
        @NonNull final File file, @NonNull CallbackManager callbackManager, @Nullable FacebookCallback facebookCallback) {
        this.videoPath = file;
        this.callbackManager = callbackManager;
        if (facebookCallback != null) {
            this.facebookCallback = facebookCallback;
        }
        // 1 - video
        checkIfUserIsLoggedToFacebook(1);
    }

    /**
     * Initializes the SDK with the application context only when it is not yet initialized, so
     * LoginManager can be used below.
     */
    private void checkIfUserIsLoggedToFacebook(int facebookShareType) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplication().getApplicationContext());
        }
        logInWithPublishPermission(facebookShareType);
    }

    /**
     * Logs out first, so each share starts a new publish-permission login instead of reusing an
     * earlier session.
     */
    private void logInWithPublishPermission(final int facebookShareType) {
        LoginManager.getInstance().logOut();
        boolean isAppInstalled = AppUtils.isAppInstalled(activity, FACEBOOK_PACKAGE_NAME);
        if (isAppInstalled) {
            Timber.i(TAG_FACEBOOK + " Application is already installed.");
        } else {
            Toast.makeText(activity, R.string.core_facebook_application_status, Toast.LENGTH_SHORT).show();
            Timber.i(TAG_FACEBOOK + " Application is not currently installed.");
        }

        // The login result reaches the callback registered below through callbackManager; each
        // call registers a new callback that captures this call's share type.
        List<String> permissionNeeds = Collections.singletonList(PUBLIC_ACTIONS);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissionNeeds);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // 0 shares the stored bitmap and 1 the stored video file; any other value shares
                // nothing but still logs success.
                switch (facebookShareType) {
                    case 0:
                        sharePictureOnFacebook();
                        break;
                    case 1:
                        shareVideoOnFacebook();
                        break;
                }
                Timber.d(TAG_FACEBOOK + " OnSuccessMethod. Correct sharing");
            }

            @Override
            public void onCancel() {
                // Login cancel and error are passed on to the current share callback, so the
                // default one still resumes the ad.
                facebookCallback.onCancel();
                Timber.d(TAG_FACEBOOK + " OnCancelMethod.");
            }

            @Override
            public void onError(FacebookException error) {
                facebookCallback.onError(error);
                Timber.d(TAG_FACEBOOK + " OnErrorMethod. " + error.getMessage());
            }
        });
    }

    /**
     * Wraps the stored file's URI as local video content, shows the dialog in AUTOMATIC mode (the
     * SDK picks how to present it) and sends its result to facebookCallback.
     */
    private void shareVideoOnFacebook() {
        Uri videoFileUri = Uri.fromFile(videoPath);
        ShareVideo shareVideo = new ShareVideo.Builder()
            .setLocalUrl(videoFileUri)
            .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
            .setVideo(shareVideo)
            .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Marks a photo share in progress, then builds single-photo content from the stored bitmap and
     * shows it the same way as the video share.
     */
    private void sharePictureOnFacebook() {
        isFBShare = true;
        SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(bitmap)
            .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
            .addPhoto(photo)
            .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Clears the photo-share flag and tells the ads controller that sharing is over.
     */
    private void runAd() {
        isFBShare = false;
        adsController.runAdAfterSharing();
    }
}
