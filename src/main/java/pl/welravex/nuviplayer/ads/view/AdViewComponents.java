package pl.welravex.nuviplayer.ads.view;

import android.view.View;
import android.webkit.WebView;

import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.base.BaseComponents;

/**
 * The ad views of a player layout, the twin of VideoViewComponents: setEnabled shows or hides the
 * ad layout.
 */
public class AdViewComponents extends BaseComponents {

    private final View adLayout;
    private final WebView adWebview;
    private final View adProgressBackground;

    public AdViewComponents(View rootView) {
        init(rootView, R.id.core_ad_layout);
        adLayout = rootView.findViewById(R.id.core_ad_layout);
        adWebview = (WebView) rootView.findViewById(R.id.core_ad_webview);
        adProgressBackground = rootView.findViewById(R.id.core_ad_progress_background);
    }

    public View getAdLayout() {
        return adLayout;
    }

    public WebView getAdWebview() {
        return adWebview;
    }

    public View getAdProgressBackground() {
        return adProgressBackground;
    }
}
