/*
 * Binds the player's theme views inside a NuviView and switches them between normal, VR, ad, intro
 * and casting states. The constructor looks up the child views once. After that,
 * initMediaController must be called before any method that reaches the CustomMediaController,
 * which gets this object back so it can drive the controls. VR switching goes through the
 * Video360InListener passed to setVrModeLayout, and rating, progress and product placement are
 * mirrored onto paired VR views. Product placement images come from setProductPlacementDisplay and
 * are picked per playback position by the base class. Casting state decides whether the video
 * surface or a cast label is shown.
 */
package pl.welravex.nuvinbtheme.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Queue;

import pl.welravex.chromecast.CastListener;
import pl.welravex.chromecast.ChromeCast;
import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.listener.FullscreenListener;
import pl.welravex.nuvinbtheme.listener.ShareListener;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.DialogFragmentUtils;
import pl.welravex.nuvinbtheme.view.widget.CustomMediaController;
import pl.welravex.nuvinbtheme.view.widget.CustomPlaceholderController;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.listener.in.Video360InListener;
import pl.welravex.nuviplayer.types.ProductPlacementImage;
import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.ui.theme.BaseViewComponents;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;
import pl.welravex.nuviplayer.video.controller.Controller;

import timber.log.Timber;

public class ViewComponents extends BaseViewComponents {


    /**
     * Default placeholder tap: marks the placeholder as clicked, hides the controls, then prepares
     * and starts playback, in that order. Because it uses mCustomMediaController,
     * initMediaController must have run before the first tap.
     */
    private final View.OnClickListener placeholderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomMediaController.placeHolderClicked();
            mCustomMediaController.hideMediaController();
            mCustomMediaController.prepareAndStart();
        }
    };

    private final Activity activity;
    /**
     * Starts as true, so the first toggle through switchVr() turns VR off rather than on.
     */
    private boolean vrEnable = true;
    private ImageView placeHolder;
    private ImageButton vrExitButton;
    private View controllerLayout;
    private View mediaControllerLayout;
    private ImageView productPlacementView;
    private ImageView placeHolderButtonPlay;
    private ImageView vrProductPlacementView1;
    private ImageView vrProductPlacementView2;
    private ImageView ratingView;
    private ImageView vrAgeRating1;
    private ImageView vrAgeRating2;
    private ProgressBar vrProgress1;
    private ProgressBar vrProgress2;
    private RelativeLayout parentLayout;
    private View placeHolderLayout;
    private View vrReticle;
    private View rootLayout;
    private View creditsLayout;
    private ViewPager creditsViewPager;
    private View creditsView;


    private final FullscreenListener fullscreenListener;
    private Video360InListener video360Listener;
    private final NuviView nuviView;
    private Drawable ratingImageDrawable;
    private CustomMediaController mCustomMediaController;
    private CustomPlaceholderController placeholderController;
    private ProductPlacementImage productPlacementDuring;
    private ProductPlacementImage productPlacementPost;
    private final boolean showFullscreenButton;
    private final ShareListener shareListener;
    private final ThemeTypeColor themeTypeColor;
    private boolean isInAdMode;
    private boolean isInIntroMode;
    @CastListener.ConnectionState
    private int castingState = CastListener.ConnectionState.NOT_CONNECTED;
    /**
     * Stays at -1 until setCastingPosition stores the first reported cast position.
     */
    private long currentCastPosition = -1;
    private View castLabel;
    private boolean isChromecastEnabled;

    public ViewComponents(Activity activity,
                          NuviView nuviView,
                          ThemeTypeColor themeTypeColor,
                          ShareListener shareListener,
                          FullscreenListener fullscreenListener,
                          boolean showFullscreenButton,
                          boolean isChromecastEnabled) {
        this.activity = activity;
        this.nuviView = nuviView;
        this.shareListener = shareListener;
        this.fullscreenListener = fullscreenListener;
        this.showFullscreenButton = showFullscreenButton;
        this.themeTypeColor = themeTypeColor;
        this.isChromecastEnabled = isChromecastEnabled;
        // Needs activity to be assigned first, because initVideoComponents reads the status bar
        // height through it. The media controller is not created here; initMediaController does
        // that separately.
        initVideoComponents(nuviView);
    }


    /**
     * The flag is stored at once, so isInAdMode and showProductPlacement see it even before the
     * posted UI work runs. The UI work hides the rating during ads, hides the controls and all
     * product placement, then re-applies the CONNECTED_PLAYING cast state. That last step only
     * happens off TV, with Chromecast enabled and a cast session active.
     */
    public void setAdMode(final boolean isInAdMode) {
        this.isInAdMode = isInAdMode;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRatingVisibility(!isInAdMode);
                getCustomMediaController().hide();
                setProductPlacementVisible(ProductPlacementType.NONE);
                if (!AppUtils.isRunningOnTv() && isChromecastEnabled && ChromeCast.hasActiveSession(activity)) {
                    // rotationChange only affects the NOT_CONNECTED branch of setCastingState, so
                    // passing true here does not change what is shown.
                    setCastingState(CastListener.ConnectionState.CONNECTED_PLAYING, true);
                }
            }
        });
    }


    public View getControllerLayout() {
        return controllerLayout;
    }


    public CustomMediaController getCustomMediaController() {
        return mCustomMediaController;
    }

    public ImageView getPlaceHolderButtonPlay() {
        return placeHolderButtonPlay;
    }

    public View getMediaControllerLayout() {
        return mediaControllerLayout;
    }

    /**
     * A null drawable is ignored, so the current placeholder image stays. This also guards against
     * being called before initPlaceholder has found the view.
     */
    public void setPlaceHolderDrawable(Drawable drawable) {
        if (drawable != null
                && placeHolder != null) {
            placeHolder.setImageDrawable(drawable);
        }
    }

    /**
     * Null and -1 both mean "no resource". Any failure, such as an unknown id, is logged rather
     * than thrown.
     */
    public void setPlaceHolderImage(Integer placeholderImageId) {
        try {
            if (placeholderImageId != null
                    && placeholderImageId != -1) {
                placeHolder.setImageResource(placeholderImageId);
            }
        } catch (Exception ex) {
            Timber.e(ex, "Unable to set placeholder image");
        }
    }

    /**
     * Glide loads the bitmap asynchronously, and it is applied through setPlaceHolderDrawable only
     * when it is ready. Exceptions raised while the request is being set up are logged, and a null
     * uri does nothing.
     */
    public void setPlaceHolderUri(Uri placeHolderUri) {
        if (placeHolderUri != null) {
            try {
                Glide
                        .with(NuviApp.getAppContext())
                        .asBitmap()
                        .load(placeHolderUri.toString())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                BitmapDrawable bitmapDrawable =
                                        new BitmapDrawable(NuviApp.getAppContext().getResources(), resource);
                                setPlaceHolderDrawable(bitmapDrawable);
                            }
                        });
            } catch (Exception ex) {
                Timber.e(ex, "Unable to set placeholder image from uri");
            }
        }
    }

    /**
     * The first pair sizes the flat rating view, and the vr pair sizes both VR rating views. A
     * null in either value of a pair keeps that view's layout size and only switches it to
     * FIT_CENTER.
     */
    public void setRatingImageSize(Integer size, Integer height, Integer vrSize, Integer vrHeight) {
        setImageViewSize(ratingView, size, height);
        setImageViewSize(vrAgeRating1, vrSize, vrHeight);
        setImageViewSize(vrAgeRating2, vrSize, vrHeight);
    }

    public void setRatingDrawableId(Integer drawableId) {
        nuviView.setRatingDrawableId(drawableId);
    }

    public void setRatingImage(Drawable resId) {
        ratingImageDrawable = resId;
        setImageViewDrawable(ratingView, ratingImageDrawable);
    }

    /**
     * For any type other than NONE, only the flat view is shown outside VR and only the two VR
     * views are shown in VR. NONE hides all three. The drawable is then chosen for the same type;
     * NONE leaves the current images in place.
     */
    public void setProductPlacementVisible(ProductPlacementType productPlacementType) {
        productPlacementView.setVisibility(productPlacementType != ProductPlacementType.NONE && !nuviView.isVrMode() ? View.VISIBLE : View.GONE);
        vrProductPlacementView1.setVisibility(productPlacementType != ProductPlacementType.NONE && nuviView.isVrMode() ? View.VISIBLE : View.GONE);
        vrProductPlacementView2.setVisibility(productPlacementType != ProductPlacementType.NONE && nuviView.isVrMode() ? View.VISIBLE : View.GONE);
        setProductPlacementDrawable(productPlacementType);
    }

    /**
     * Must be called before a DURING or POST type is shown, because setProductPlacementImage
     * dereferences the stored image without a null check.
     */
    public void setProductPlacementDisplay(ProductPlacementImagesConfig productPlacementImagesConfig) {
        this.productPlacementDuring = productPlacementImagesConfig.getDuringProductPlacement();
        this.productPlacementPost = productPlacementImagesConfig.getPostProductPlacement();
    }

    public View getPlaceHolderLayout() {
        return placeHolderLayout;
    }

    public void setVrProgressBarVisible(boolean visible) {
        vrProgress1.setVisibility(visible ? View.VISIBLE : View.GONE);
        vrProgress2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Since vrEnable starts true, the first call toggles VR off: it switches the display mode to
     * flat and shows the controls. The controller is handed this object again afterwards.
     */
    public void setVrModeLayout(Video360InListener video360Listener) {
        this.video360Listener = video360Listener;
        switchVr();
        getCustomMediaController().setViewComponents(this);
    }

    /**
     * Ignored until setVrModeLayout has supplied a listener. With a listener, it forces the given
     * state even if it already holds.
     */
    public void switchVr(Boolean on) {
        if (video360Listener != null) {
            vrEnable = on;
            changeVrView();
        }
    }

    /**
     * Toggle used by the VR exit button. Like the overload above, it does nothing until a
     * Video360InListener is set.
     */
    public void switchVr() {
        if (video360Listener != null) {
            vrEnable = !vrEnable;
            changeVrView();
        }
    }

    /**
     * Stores the remote position first, then asks the controller to refresh its progress display.
     */
    public void setCastingPosition(long castingPosition) {
        this.currentCastPosition = castingPosition;
        getCustomMediaController().setProgress();
    }

    /**
     * Layout params are in pixels. For example, size 120 and height 40 stretch the image to
     * exactly 120 by 40 with FIT_XY. If either value is null, the existing layout size is kept and
     * the image is only fitted inside it.
     */
    private void setImageViewSize(ImageView image, Integer size, Integer height) {
        if (size != null
                && height != null) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = size;
            image.setLayoutParams(layoutParams);
        } else {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Entering VR hides the controller straight away. Leaving VR shows it after a 300 ms delay.
     */
    private void changeVrView() {
        if (vrEnable) {
            video360Listener.switchDisplayMode(true);
            setVrMode(true);
            getCustomMediaController().hideMediaController();
        } else {
            video360Listener.switchDisplayMode(false);
            setVrMode(false);
            getCustomMediaController().show(300L);
        }
    }

    /**
     * The VR flag on nuviView is set first, because the product placement call below reads
     * isVrMode to pick its views. Entering VR clears product placement and copies the current
     * rating drawable onto both VR rating views. If that drawable is null, they are hidden
     * instead.
     */
    private void setVrMode(boolean enable) {
        nuviView.setVrMode(enable);
        setVrProgressBarVisible(enable);
        setRatingVisibility(!enable);
        setVrReticle(enable);
        if (enable) {
            setProductPlacementVisible(ProductPlacementType.NONE);
            setImageViewDrawable(vrAgeRating1, ratingImageDrawable);
            setImageViewDrawable(vrAgeRating2, ratingImageDrawable);
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can use it. It is skipped entirely once
     * the activity is finishing.
     */
    public void setRatingVisibility(final boolean isVisible) {
        if (activity != null
                && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ratingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Any type other than DURING or POST, such as NONE, changes no image.
     */
    private void setProductPlacementDrawable(ProductPlacementType productPlacementType) {
        if (productPlacementType == ProductPlacementType.DURING) {
            if (!nuviView.isVrMode()) {
                setProductPlacementImage(productPlacementView, productPlacementDuring, false);
            } else {
                setProductPlacementImage(vrProductPlacementView1, productPlacementDuring, true);
                setProductPlacementImage(vrProductPlacementView2, productPlacementDuring, true);
            }
        } else if (productPlacementType == ProductPlacementType.POST) {
            if (!nuviView.isVrMode()) {
                setProductPlacementImage(productPlacementView, productPlacementPost, false);
            } else {
                setProductPlacementImage(vrProductPlacementView1, productPlacementPost, true);
                setProductPlacementImage(vrProductPlacementView2, productPlacementPost, true);
            }
        }
    }

    /**
     * The image source is tried in this order: a resource id other than -1, then a ready Drawable,
     * then a URL loaded asynchronously by Glide. If none is set, only the size is applied. The VR
     * size pair is used for VR views and the plain pair for the flat view.
     */
    private void setProductPlacementImage(final ImageView imageView,
                                          final ProductPlacementImage productPlacementImage,
                                          boolean isVr
    ) {
        setImageViewSize(imageView,
                isVr ? productPlacementImage.getVrWidth() : productPlacementImage.getWidth(),
                isVr ? productPlacementImage.getVrHeight() : productPlacementImage.getHeight());
        if (productPlacementImage.getImageResourceId() != null && productPlacementImage.getImageResourceId() != -1) {
            setImageViewDrawable(imageView, ContextCompat.getDrawable(NuviApp.getAppContext(), productPlacementImage.getImageResourceId()));
        } else if (productPlacementImage.getDrawable() != null) {
            setImageViewDrawable(imageView, productPlacementImage.getDrawable());
        } else if (productPlacementImage.getImageUrl() != null) {
            Glide
                    .with(NuviApp.getAppContext())
                    .asBitmap()
                    .load(productPlacementImage.getImageUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable =
                                    new BitmapDrawable(NuviApp.getAppContext().getResources(), resource);
                            setImageViewDrawable(imageView, bitmapDrawable);
                        }
                    });
        }
    }

    /**
     * Same UI-thread posting and finishing check as setRatingVisibility.
     */
    private void setVrReticle(final boolean enable) {
        if (activity != null
                && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vrReticle.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Every lookup uses ids inside nuviView, so the layout must already be inflated when the
     * constructor runs.
     */
    private void initVideoComponents(NuviView nuviView) {
        rootLayout = nuviView.findViewById(R.id.nb_root_video_layout);
        parentLayout = nuviView.findViewById(R.id.nb_main_video_layout);
        controllerLayout = nuviView.findViewById(R.id.nb_video_container);
        mediaControllerLayout = nuviView.findViewById(R.id.nb_controller_layout);
        vrExitButton = nuviView.findViewById(R.id.nb_vr_exit_button);
        vrReticle = nuviView.findViewById(R.id.nb_vr_reticle);
        ratingView = nuviView.findViewById(R.id.nb_age_rating_view);
        productPlacementView = nuviView.findViewById(R.id.nb_product_placement_view);
        vrProgress1 = nuviView.findViewById(R.id.nb_vr_progress_bar);
        vrProgress2 = nuviView.findViewById(R.id.nb_vr_progress_bar_2);
        vrAgeRating1 = nuviView.findViewById(R.id.nb_vr_age_rating_view);
        vrAgeRating2 = nuviView.findViewById(R.id.nb_vr_age_rating_view_2);
        vrProductPlacementView1 = nuviView.findViewById(R.id.nb_vr_product_placement_view);
        vrProductPlacementView2 = nuviView.findViewById(R.id.nb_vr_product_placement_view_2);
        creditsLayout = nuviView.findViewById(R.id.nb_credits_layout_pager);
        creditsViewPager = nuviView.findViewById(R.id.nb_credits_view_pager);
        initPlaceholder(nuviView);
        // Only the top padding changes: it becomes the value getStatusBarHeight returns when given
        // the button's current top padding. The other three sides keep their current padding.
        vrExitButton.setPadding(vrExitButton.getPaddingLeft(),
                DialogFragmentUtils.getStatusBarHeight(activity, vrExitButton.getPaddingTop()),
                vrExitButton.getPaddingRight(),
                vrExitButton.getPaddingBottom()
        );
        vrExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchVr();
            }
        });
        // castLabel is assigned last, but setCastingState uses it only after construction.
        castLabel = nuviView.findViewById(R.id.nb_video_casting_state_label);
    }

    /**
     * Each call builds a new controller and replaces the previous one. It receives the parent and
     * controller layouts, this object and the theme and listener settings from the constructor.
     */
    public void initMediaController(Controller controller) {
        mCustomMediaController =
                new CustomMediaController(
                        controller,
                        parentLayout,
                        this,
                        mediaControllerLayout,
                        themeTypeColor,
                        shareListener,
                        fullscreenListener,
                        showFullscreenButton,
                        isChromecastEnabled

                );
    }

    /**
     * Installs the default play listener. setPlaceHolderOnClickListener can later replace it with
     * a new controller.
     */
    private void initPlaceholder(NuviView nuviView) {
        placeHolderLayout = nuviView.findViewById(R.id.nb_placeholder_layout);
        placeHolder = nuviView.findViewById(R.id.nb_placeholder);
        placeHolderButtonPlay = nuviView.findViewById(R.id.nb_placeholder_button);
        placeholderController = new CustomPlaceholderController(this, placeholderClickListener);
    }

    /**
     * A null drawable hides the view instead of clearing it. Failures while setting the image are
     * logged, not thrown.
     */
    private void setImageViewDrawable(ImageView imageView, Drawable drawable) {
        try {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Timber.e(ex, "Unable to set drawable image");
        }
    }

    /**
     * Ad state and intro state come from this object's fields, not from the prepared and
     * nextEpisodeShown arguments.
     */
    public void showProductPlacement(
            NuviModel nuviModel,
            Queue<ProductPlacementConfig> productPlacementConfigList,
            long positionMs,
            boolean prepared,
            boolean nextEpisodeShown
    ) {
        // The base class picks the placement type from the model, the queued configs and the
        // position.
        ProductPlacementType productPlacementType = showProductPlacement(
                nuviModel,
                productPlacementConfigList,
                positionMs,
                prepared,
                isInAdMode,
                isInIntroMode()
        );
        // Applied immediately, so the views switch to the chosen type, or hide for NONE, on every
        // call.
        setProductPlacementVisible(productPlacementType);
    }

    /**
     * getPlaceHolderLayout is read inside the posted runnable, so it uses the view found by
     * initPlaceholder.
     */
    public void setPlaceHolderVisibility(final boolean visibility) {
        if (activity != null
                && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPlaceHolderLayout().setVisibility(visibility ? View.VISIBLE : View.GONE);
                }
            });
        }
    }


    public View getCreditsLayout() {
        return creditsLayout;
    }

    public ViewPager getCreditsViewPager() {
        return creditsViewPager;
    }


    public ImageView getRatingView() {
        return ratingView;
    }

    public NuviView getNuviView() {
        return nuviView;
    }

    /**
     * Builds a new CustomPlaceholderController for the given listener, replacing the one made in
     * initPlaceholder.
     */
    public void setPlaceHolderOnClickListener(View.OnClickListener placeHolderOnClickListener) {
        placeholderController = new CustomPlaceholderController(this, placeHolderOnClickListener);
    }

    public ThemeTypeColor getThemeTypeColor() {
        return themeTypeColor;
    }

    /**
     * Only acts when the mode actually changes. The rating becomes INVISIBLE rather than GONE
     * during the intro, so its space in the layout is kept. The progress bar is hidden on both
     * entry and exit.
     */
    public void setIntroView(boolean inIntroMode) {
        if (isInIntroMode != inIntroMode) {
            if (ratingView != null) {
                ratingView.setVisibility(inIntroMode ? View.INVISIBLE : View.VISIBLE);
            }
            if (nuviView != null) {
                nuviView.setProgressBarVisible(false);
            }
            if (mCustomMediaController != null) {
                mCustomMediaController.setIntroView(inIntroMode);
            }
            this.isInIntroMode = inIntroMode;
        }
    }

    /**
     * Needs initMediaController to have run. It clears intro mode directly without updating the
     * rating or the controller's intro view.
     */
    public void resetFlags() {
        mCustomMediaController.resetFlags();
        isInIntroMode = false;
    }

    public boolean isInIntroMode() {
        return isInIntroMode;
    }

    /**
     * On a new state: NOT_CONNECTED hides the cast label and restores the video layout and seek
     * bar. With rotationChange it also shows the progress bar, keeps controller auto-hiding on and
     * hides the controller; otherwise it shows the controller for 3000 ms. Any connected state
     * clears sleep-mode flags, shows the label, hides the video layout and shows the controller
     * with no delay.
     */
    public final void setCastingState(@CastListener.ConnectionState int newState, boolean rotationChange) {
        int prevState = castingState;
        if (prevState != newState) {
            castingState = newState;
            if (newState == CastListener.ConnectionState.NOT_CONNECTED) {
                castLabel.setVisibility(View.GONE);
                nuviView.getVideoViewComponents().getMainVideoLayout().setVisibility(View.VISIBLE);
                getCustomMediaController().getSeekbar().setVisibility(View.VISIBLE);
                if (rotationChange) {
                    nuviView.setProgressBarVisible(true);
                    getCustomMediaController().stopHidingController(false);
                    getCustomMediaController().hide();
                } else {
                    getCustomMediaController().show(3000L);
                }
            } else {
                getCustomMediaController().clearSleepModeFlags();
                castLabel.setVisibility(View.VISIBLE);
                nuviView.getVideoViewComponents().getMainVideoLayout().setVisibility(View.GONE);
                getCustomMediaController().show(0L);
            }
        } else if (prevState == CastListener.ConnectionState.CONNECTED_PLAYING || prevState == CastListener.ConnectionState.CONNECTED_PAUSED) {
            getCustomMediaController().stopHidingController(true);
            getCustomMediaController().show(0L);
        }
    }

    @CastListener.ConnectionState
    public int getCastingState() {
        return castingState;
    }

    public long getCurrentCastPosition() {
        return currentCastPosition;
    }

    public boolean isInAdMode() {
        return isInAdMode;
    }

    public View getRootLayout() {
        return rootLayout;
    }
}
