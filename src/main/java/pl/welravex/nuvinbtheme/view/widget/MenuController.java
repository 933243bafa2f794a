/*
 * Controls the row of player menu buttons for cast, cardboard, share and settings; each button is
 * paired with a spacer view that is shown or hidden together with it. The constructor looks up the
 * views under the given root, registers itself as the click listener for settings, share and
 * cardboard, and records whether the device has a rotation sensor. showLiveView and
 * setHasSettingsElements decide visibility, and onClick routes clicks to the share listener, the
 * settings listener, or a fullscreen-then-VR sequence. The intro-mode flag is only read when a
 * visibility helper runs, so setIntroView must come before showLiveView to take effect.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.view.View;
import android.widget.ImageButton;

import androidx.percentlayout.widget.PercentRelativeLayout;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.listener.FullscreenListener;
import pl.welravex.nuvinbtheme.listener.ShareListener;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.types.ScreenSize;

public class MenuController implements View.OnClickListener {

    private ImageButton castButton;
    private View castButtonSpace;
    private ImageButton cardboardButton;
    private View cardboardButtonSpace;
    private ImageButton shareButton;
    private View shareButtonSpace;

    private ImageButton settingsButton;
    private View settingsButtonSpace;

    private final MovieInfoTheme movieInfo;
    private final boolean isLive;
    /**
     * Computed once at construction; when it is false, a click on the cardboard button does
     * nothing.
     */
    private final boolean hasGyroscope;
    private final SettingsInListener settingsInListener;
    private final ShareListener shareListener;
    private final ViewComponents viewComponents;
    private final FullscreenListener fullscreenListener;
    /**
     * Controls both the settings button's visibility and whether its click reaches the settings
     * listener; it stays false until setHasSettingsElements is called.
     */
    private boolean hasSettingsElements;
    /**
     * When true, every visibility helper forces INVISIBLE whatever its argument.
     */
    private boolean isInIntroMode;

    MenuController(View rootView, boolean isLive,
                   SettingsInListener settingsInListener,
                   MovieInfoTheme movieInfo, ShareListener shareListener,
                   ViewComponents viewComponents,
                   FullscreenListener fullscreenListener) {
        this.movieInfo = movieInfo;
        this.isLive = isLive;
        this.hasGyroscope = Util.hasSensorSupportForRotation(rootView.getContext());
        this.settingsInListener = settingsInListener;
        this.shareListener = shareListener;
        this.viewComponents = viewComponents;
        this.fullscreenListener = fullscreenListener;
        initView(rootView);
    }

    private void initView(View rootView) {
        castButton = (ImageButton) rootView.findViewById(R.id.nb_controller_cast);
        castButtonSpace = rootView.findViewById(R.id.nb_cast_space);
        cardboardButton = (ImageButton) rootView.findViewById(R.id.nb_controller_cardboard);
        cardboardButtonSpace = rootView.findViewById(R.id.nb_cardboard_space);
        shareButton = (ImageButton) rootView.findViewById(R.id.nb_controller_share);
        shareButtonSpace = rootView.findViewById(R.id.nb_share_space);
        settingsButton = (ImageButton) rootView.findViewById(R.id.nb_controller_settings);
        settingsButtonSpace = rootView.findViewById(R.id.nb_settings_space);


        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cardboardButton.setOnClickListener(this);


        // The cardboard button starts visible because isInIntroMode is still false during
        // construction.
        cardboardButtonVisibility(true);
    }

    /**
     * The cast button is always hidden here, and the cardboard button follows showCardboard.
     */
    public void showLiveView(boolean liveViewVisible, boolean showCardboard) {

        castButtonVisibility(false);
        cardboardButtonVisibility(showCardboard);

        // This value is replaced straight away by the branch below, so share visibility depends
        // only on the movie info having a share message, an article title and an article URL.
        shareButtonVisibility(!liveViewVisible);
        if(movieInfo != null
                && movieInfo.getShareMessage() != null
                && movieInfo.getArticleTitle() != null
                && movieInfo.getArticleUrl() != null){
            shareButtonVisibility(true);
        }
        else{
            shareButtonVisibility(false);
        }
        // Reapplies the stored settings flag, so an intro mode set since the last call is taken
        // into account.
        settingsButtonVisibility(hasSettingsElements);
    }

    @Override
    public void onClick(View view) {

        // The three id checks are separate ifs, but at most one matches because a view has a
        // single id.
        if (view.getId() == R.id.nb_controller_share) {
            shareListener.onShareClick(movieInfo);
        }

        if (view.getId() == R.id.nb_controller_settings) {
            // Settings clicks are ignored when there is no listener or no settings elements have
            // been reported.
            if (settingsInListener != null && hasSettingsElements) {
                settingsInListener.onSettingsClicked();
            }
        }

        // switch to fullscreen if needed, then enter VR after a short delay
        if(view.getId() == R.id.nb_controller_cardboard) {
            if (hasGyroscope) {
                // Only PART_SCREEN triggers onFullScreen; any other status goes straight to the
                // delayed VR switch.
                if(fullscreenListener.getFullscreenStatus() == ScreenSize.PART_SCREEN) {
                    fullscreenListener.onFullScreen();
                }
                // The switch is posted to the view's UI thread and runs after 300 ms, whether or
                // not fullscreen was requested, giving the fullscreen change time to apply first.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewComponents.switchVr();
                    }
                }, 300);
            }
        }
    }


    /**
     * The helpers use INVISIBLE rather than GONE, so hidden buttons and spacers still take up
     * layout space.
     */
    private void castButtonVisibility(boolean visible) {
        castButton.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
        castButtonSpace.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
    }

    private void cardboardButtonVisibility(boolean visible) {
        cardboardButton.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
        cardboardButtonSpace.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
    }

    private void shareButtonVisibility(boolean visible) {
        shareButton.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
        shareButtonSpace.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
    }

    private void settingsButtonVisibility(boolean visible) {

        settingsButton.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
        settingsButtonSpace.setVisibility(isInIntroMode || !visible ? View.INVISIBLE : View.VISIBLE);
        // Only the settings spacer changes width: it takes 3% of the parent width when visible and
        // 0% otherwise. The width follows the argument alone, so in intro mode with visible true
        // the spacer is invisible but still 3% wide.
        PercentRelativeLayout.LayoutParams params =
                (PercentRelativeLayout.LayoutParams) settingsButtonSpace.getLayoutParams();
        params.getPercentLayoutInfo().widthPercent = visible ? 0.03f : 0.00f;
        settingsButtonSpace.requestLayout();
    }


    /**
     * Stores the flag and applies it to the settings button at once, so it works even after the
     * menu is already shown.
     */
    public void setHasSettingsElements(boolean hasSettingsElements) {
        this.hasSettingsElements = hasSettingsElements;
        settingsButtonVisibility(hasSettingsElements);
    }

    /**
     * Only records the flag; button visibility is not updated until the next showLiveView or
     * setHasSettingsElements call.
     */
    public void setIntroView(boolean isInIntroMode) {
        this.isInIntroMode = isInIntroMode;
    }
}
