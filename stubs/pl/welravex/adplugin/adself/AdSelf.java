// Stand-in for the AdSelf camera ad (src/main/java/pl/welravex/adplugin/adself/AdSelf.java), which
// stays out of the build until its camera and GL classes are written (issue 9); delete this file
// when adself/ enters the build. It holds the members AdsController calls and answers as the real
// ad does when it cannot run: the ad closes and the page hears an AdSelf error.
package pl.welravex.adplugin.adself;

import android.app.Activity;

import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adplugin.webview.WebViewInterface;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;

public class AdSelf {
    private static final String AD_SELF_TYPE = "AdSelf";

    private final Activity activity;
    private AdSelfControlsListener adSelfControlsListener;

    public AdSelf(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens for a null model, as in the real ad.
     */
    public void init(final AdSelfModel adSelfModel, AdSelfControlsListener adSelfControlsListener,
                     NuviControllerListener nuviControllerListener, final WebViewInterface webViewInterface) {
        this.adSelfControlsListener = adSelfControlsListener;
        if (adSelfModel != null) {
            activity.runOnUiThread(() -> {
                onAdSelfTimerFinish();
                if (webViewInterface != null) {
                    webViewInterface.adError(AD_SELF_TYPE);
                }
            });
        }
    }

    public void onAdSelfTimerFinish() {
        if (adSelfControlsListener != null) {
            AdSelfControlsListener listener = adSelfControlsListener;
            adSelfControlsListener = null;
            listener.onAdSelfClose();
        }
    }

    public interface AdSelfControlsListener {
        void onAdSelfStart();

        void onAdSelfClose();
    }
}
