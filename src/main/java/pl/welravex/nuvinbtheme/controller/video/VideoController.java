/*
 * Connects the player's video UI callbacks to the theme's views. The constructor stores the
 * NuviView, ViewComponents, movie info, skip flag, activity, 18+ click listener and colour scheme,
 * and each method hands these to a sub-controller or a dialog fragment. Each sub-listener getter
 * (VR, media controller, product placement, placeholder, age rating) builds a new object on every
 * call over the same shared views. Sleep-mode and dialog methods first measure NuviView or the
 * device screen, then show or return a fragment. The next-episode and next-movie screens both
 * collect Info items into a list and pass them to runNextEpisode, which makes the credits layout
 * visible and sets a new pager adapter on it.
 */
package pl.welravex.nuvinbtheme.controller.video;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.adapter.CreditsViewPagerAdapter;
import pl.welravex.nuvinbtheme.controller.video.mediacontroller.MediaController;
import pl.welravex.nuvinbtheme.controller.video.mediacontroller.VrController;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuvinbtheme.view.fragment.ContinueWatchingDialogFragment;
import pl.welravex.nuvinbtheme.view.fragment.credits.CreditsFragment;
import pl.welravex.nuvinbtheme.view.fragment.error.Dialog18InfoFragment;
import pl.welravex.nuvinbtheme.view.fragment.sleepmode.BaseSleepModeDialogFragment;
import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener;
import pl.welravex.nuviplayer.listener.in.NextEpisodeInListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.AgeRatingOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.BaseVideoOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.MediaControllerOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.PlaceholderOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.ProductPlacementOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VROutListener;
import pl.welravex.nuviplayer.types.NextEpisodeState;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.ViewUtils;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

public class VideoController extends BaseVideoOutListener {

    private final NuviView nuviView;
    private final ViewComponents viewComponents;
    private final MovieInfoTheme movieInfo;
    /**
     * Passed through to MediaController, which hands it to prepareMediaController as the last
     * argument.
     */
    private final boolean episodeSkipEnable;
    private final AppCompatActivity activity;
    /**
     * Given to the 18+ info dialog as its error-click handler, alongside the player's own
     * Dialog18InListener.
     */
    private final ErrorOutListener.ErrorClickListener dialogUp18ClickListener;
    private final ThemeTypeColor themeTypeColor;

    public VideoController(AppCompatActivity activity, NuviView nuviView, ViewComponents viewComponents,
            MovieInfoTheme movieInfo, boolean episodeSkipEnable,
            ErrorOutListener.ErrorClickListener dialogUp18ClickListener,
            ThemeTypeColor themeTypeColor) {
        this.nuviView = nuviView;
        this.viewComponents = viewComponents;
        this.movieInfo = movieInfo;
        this.episodeSkipEnable = episodeSkipEnable;
        this.activity = activity;
        this.dialogUp18ClickListener = dialogUp18ClickListener;
        this.themeTypeColor = themeTypeColor;
    }

    @Override
    public VROutListener getVrListener() {
        // A new VrController is built on every call, so two calls return different objects that
        // share one NuviView and one ViewComponents.
        return new VrController(nuviView, viewComponents);
    }

    @Override
    public MediaControllerOutListener getMediaControllerListener() {
        // Each call builds a new MediaController over the same ViewComponents, theme movie info,
        // skip flag and colour scheme.
        return new MediaController(viewComponents, movieInfo, episodeSkipEnable, themeTypeColor);
    }

    /**
     * Returns object of Product Placement controller.
     *
     * @return object of ProductPlacementOutListener object
     */
    @Override
    public ProductPlacementOutListener getProductPlacementListener() {
        return new ProductPlacementController(viewComponents);
    }

    /**
     * Returns object of Space (placeholder) controller.
     *
     * @return object of PlaceholderOutListener object
     */
    @Override
    public PlaceholderOutListener getPlaceholderListener() {
        return new PlaceholderController(viewComponents);
    }

    /**
     * Returns object of Age Rating controller.
     *
     * @return object of AgeRatingOutListener object
     */
    @Override
    public AgeRatingOutListener getAgeRatingListener() {
        return new AgeRatingController(viewComponents);
    }

    /**
     * It should set progress bar in main theme layout visible or not visible.
     *
     * @param visible progress bar visible flag.
     */
    @Override
    public void setProgressBarVisible(boolean visible) {
        nuviView.setProgressBarVisible(visible);
    }

    /**
     * Clear NuviView components
     */
    @Override
    public void reinit() {
        nuviView.reinit();
    }

    /**
     * Start sleep mode dialog view.
     *
     * @param activity                     Activity.
     * @param mediaPlayerController        Object that implements MediaController.MediaPlayerControl interface.
     * @param inMovieInfo                  Info object.
     */
    @Override
    public void startSleepMode(AppCompatActivity activity,
            android.widget.MediaController.MediaPlayerControl mediaPlayerController, Info inMovieInfo) {
        // The measured size and on-screen rectangle of NuviView are passed to the dialog so it can
        // match the player area; a View that has not been measured yet reports 0 for both sizes.
        int width = viewComponents.getNuviView().getMeasuredWidth();
        int height = viewComponents.getNuviView().getMeasuredHeight();
        Rect view = NuviUtils.getViewLocation(viewComponents.getNuviView());

        // The fragment gets the theme's MovieInfoTheme field and the custom media controller from
        // ViewComponents, together with the player control and the geometry read above.
        BaseSleepModeDialogFragment dialogFragment = BaseSleepModeDialogFragment.newInstance(mediaPlayerController,
                viewComponents.getCustomMediaController(), movieInfo, width, height, view);

        // The fragment manager of the activity argument opens the transaction, and the dialog is
        // added under the tag "sleep_mode".
        dialogFragment.show(activity.getSupportFragmentManager().beginTransaction(), "sleep_mode");
    }

    /**
     * Start next episode dialog view.
     *
     * @param listener       Next episode listener.
     * @param moviePlaylist  Playlist holding the next episode info.
     */
    @Override
    public void startNextEpisodeScreen(MoviePlaylist moviePlaylist, NextEpisodeInListener listener) {
        // The list holds at most one Info. If the playlist has no info, the empty list still goes
        // to runNextEpisode, so the credits layout is shown with an empty adapter.
        List<Info> recommendations = new ArrayList<>();
        Info nextEpisode = moviePlaylist.getInfo();

        if (nextEpisode != null) {
            recommendations.add(nextEpisode);
        }

        runNextEpisode(listener, recommendations, CreditsFragment.CreditsType.NEXT_EPISODE);
    }

    @Override
    public void startNextMovieScreen(List<NextEpisodeRecommendation> page, NextEpisodeInListener listener) {
        // A null page hides the next-episode UI through the listener and never shows credits. A
        // non-null page is always shown, even when it is empty or none of its entries parse. For
        // example, three recommendations where one parses to null give a list of two.
        if (page != null) {
            List<Info> recommendations = new ArrayList<>();

            for (NextEpisodeRecommendation next : page) {
                Info info = Util.parseRecommendationsToInfo(next);

                if (info != null) {
                    recommendations.add(info);
                }
            }

            runNextEpisode(listener, recommendations, CreditsFragment.CreditsType.NEXT_MOVIE);
        } else {
            listener.nextEpisodeSetStatus(NextEpisodeState.HIDDEN);
        }
    }

    private void runNextEpisode(NextEpisodeInListener listener, List<Info> recommendations,
            CreditsFragment.CreditsType type) {
        // The credits container is made visible before its pager gets the adapter built below.
        nuviView.getViewComponents().getCreditsLayout().setVisibility(View.VISIBLE);

        // The adapter takes its colour scheme from viewComponents rather than from the
        // themeTypeColor field, along with the list, the credits type and the listener that
        // reports next-episode choices.
        CreditsViewPagerAdapter creditsViewPagerAdapter = new CreditsViewPagerAdapter(activity,
                nuviView, viewComponents, recommendations, type, listener, viewComponents.getThemeTypeColor());

        nuviView.getViewComponents().getCreditsViewPager().setAdapter(creditsViewPagerAdapter);
    }

    /**
     * @return current screen size, NuviView holding a theme.
     */
    @Override
    public ScreenSize getScreenSize() {
        return nuviView.getScreenSize();
    }

    /**
     * @return alternative screen size.
     */
    @Override
    public Point getAlternativeScreenSize() {
        // Returns a new Point on each call, built from NuviView's alternative layout width and
        // height.
        return new Point(nuviView.getAltLayoutWidth(), nuviView.getAltLayoutHeight());
    }

    /**
     * Starts or stops the intro view.
     *
     * @param start true for start and showing container, false for stop and hiding container.
     */
    @Override
    public void introView(boolean start) {
        // Guards against a null viewComponents; the start/stop request is then dropped silently.
        if (viewComponents != null) {
            viewComponents.setIntroView(start);
        }
    }

    /**
     * The three TV 360 callbacks do nothing in this theme.
     */
    @Override
    public void setTv360Mode(boolean toggle) {
    }

    @Override
    public void setTv360Rotation(float rotation) {
    }

    @Override
    public void setTv360ViewVisibility(boolean visible) {
    }

    /**
     * @return continue watching dialog
     */
    @Override
    protected BaseCancelableDialogFragment onCreateContinueWatchingDialog(long displayedTimestamp,
            DialogContinueWatchingInListener listener, String... imgUrl) {
        // Only the first image URL is used, and null or empty varargs pass null instead. The
        // requested size is a quarter of the full device screen taken from Resources.getSystem();
        // for example, 1920x1080 gives 480x270.
        return ContinueWatchingDialogFragment.getContinueWatchingDialogFragment(
                Util.getImgUrlWithScreenDim(imgUrl != null && imgUrl.length > 0 ? imgUrl[0] : null,
                        ViewUtils.getScreenWidth(Resources.getSystem()) / 4,
                        ViewUtils.getScreenHeight(Resources.getSystem()) / 4, "100/100", "100/100"),
                displayedTimestamp, listener);
    }

    /**
     * Re-create gl surface.
     */
    @Override
    public void recreateGlSurface() {
        nuviView.recreateGlSurface();
    }

    /**
     * @return 18+ information dialog.
     */
    @Override
    protected BaseCancelableDialogFragment onCreate18InfoDialog(Dialog18InListener listener, String imgUrl) {
        // Uses the same quarter-screen sizing as the continue-watching dialog. The confirmation
        // text comes from the nb_dialog_18_confirmation string resource of the activity passed at
        // construction.
        return Dialog18InfoFragment.getDialogFragment(
                Util.getImgUrlWithScreenDim(imgUrl, ViewUtils.getScreenWidth(Resources.getSystem()) / 4,
                        ViewUtils.getScreenHeight(Resources.getSystem()) / 4, "100/100", "100/100"),
                activity.getString(R.string.nb_dialog_18_confirmation),
                listener, dialogUp18ClickListener);
    }
}
