/*
 * A RelativeLayout that inflates nb_main, reads its XML attributes (content type, placeholder,
 * alternate partial-screen size), and after init() wraps a ViewComponents in video and ad
 * component wrappers. Content-type refreshes and progress-bar visibility changes are posted as
 * messages to mHandler, so they run later on its looper rather than inline. Screen size switches
 * between FULLSCREEN and PART_SCREEN as layout params change, and the alt width/height are kept so
 * changeViewSize can go back to the partial size. The size survives instance-state save and
 * restore. init() must run before any method that uses getViewComponents(), because viewComponents
 * stays null until then.
 */
package pl.welravex.nuvinbtheme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import pl.welravex.chromecast.CastListener;
import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.base.BaseComponents;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

import timber.log.Timber;

import static pl.welravex.nuviplayer.types.ScreenSize.FULLSCREEN;
import static pl.welravex.nuviplayer.types.ScreenSize.PART_SCREEN;
import static pl.welravex.nuviplayer.types.Types.ContentType.AD;
import static pl.welravex.nuviplayer.types.Types.ContentType.VIDEO;

/**
 * Main view container that holds everything.
 */
public class NuviView extends RelativeLayout {

    /**
     * Keys for the Bundle built in onSaveInstanceState; the parent's own state is nested under
     * PARENT_SAVED_STATE_KEY so onRestoreInstanceState can unwrap it.
     */
    private static final String SCREEN_SIZE_STATE_KEY = "screen_size_state_key";
    private static final String PARENT_SAVED_STATE_KEY = "parent_saved_state_key";

    /**
     * Message what codes for mHandler: TAG_REFRESH_VIEW reapplies the enabled state of the video
     * and ad components, and REFRESH_VIEW carries a Boolean visibility in obj.
     */
    private static final int TAG_REFRESH_VIEW = 0;
    private static final int REFRESH_VIEW = 1;

    private ViewComponents viewComponents;
    private VideoViewComponents videoViewComponents;
    private AdViewComponents adViewComponents;
    private ProgressBar progressBar;
    private Uri placeHolderUri;
    private Integer placeholderDrawableId;
    private Types.ContentType contentType;
    /**
     * Changed by setLayoutParams, checkPartScreenMode and onRestoreInstanceState.
     */
    private ScreenSize screenSize = FULLSCREEN;
    private boolean isProgressBarBlocked;
    private boolean vrMode;
    /**
     * -1 means no alternate size; hasAltSizes tests for it, and changeViewSize uses these values
     * for the partial size.
     */
    private int altLayoutWidth;
    private int altLayoutHeight;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * view, so every message below is handled there, after the current work finishes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TAG_REFRESH_VIEW) {
                refreshViews();
            } else if (msg.what == REFRESH_VIEW) {
                // obj is always a Boolean because setProgressBarVisible is the only sender of
                // REFRESH_VIEW.
                Boolean visible = (Boolean) msg.obj;
                if (progressBar != null) {
                    // The bar is shown only when visible is true, VR is off and intro mode is off.
                    // For example, visible=true with vrMode=true hides this bar and shows the VR
                    // progress bar instead. getViewComponents() must be non-null here.
                    progressBar.setVisibility(visible && !vrMode && !getViewComponents().isInIntroMode() ? View.VISIBLE : View.GONE);
                }
                if (vrMode) {
                    getViewComponents().setVrProgressBarVisible(visible);
                }
            }
        }
    };

    /**
     * Built from code: no attributes are read, so the alt sizes stay unset (-1) and screenSize
     * stays FULLSCREEN.
     */
    public NuviView(final Context context) {
        super(context);
        altLayoutWidth = -1;
        altLayoutHeight = -1;
        inflate(getContext(), R.layout.nb_main, this);
    }

    public NuviView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before inflating, so the alt sizes and screenSize already reflect
        // the XML when the children are created.
        applyAttributes(context, attrs);
        inflate(getContext(), R.layout.nb_main, this);
    }

    public NuviView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
        inflate(getContext(), R.layout.nb_main, this);
    }

    private void setContentType(final Types.ContentType contentType) {
        this.contentType = contentType;
        // The refresh is posted rather than run now, so it takes effect after the caller returns.
        mHandler.sendEmptyMessage(TAG_REFRESH_VIEW);
    }

    private void setPlaceHolderUri(final Uri placeHolderUri) {
        this.placeHolderUri = placeHolderUri;
        getViewComponents().setPlaceHolderUri(this.placeHolderUri);
    }

    public void setPlaceHolderUri(final String uri) {
        setPlaceHolderUri(Uri.parse(uri));
    }

    public AdViewComponents getAdViewComponents() {
        return adViewComponents;
    }

    public VideoViewComponents getVideoViewComponents() {
        return videoViewComponents;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Hiding comes before setting the flag, because setProgressBarVisible ignores every call once
     * the flag is true and the hide would otherwise be dropped.
     */
    public void setBlockProgressBarVisibility(final boolean isProgressBarBlocked) {
        if (isProgressBarBlocked) {
            setProgressBarVisible(false);
        }
        this.isProgressBarBlocked = isProgressBarBlocked;
    }

    public void setProgressBarVisible(final boolean visible) {
        // While blocked, the request is discarded, not queued, so it is not replayed after
        // unblocking.
        if (!isProgressBarBlocked) {
            final Message message = new Message();
            message.what = REFRESH_VIEW;
            message.obj = visible;
            mHandler.sendMessage(message);
        }
    }

    public boolean isVrMode() {
        return vrMode;
    }

    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
    }

    public void setPlaceholderDrawableId(final Integer placeholderDrawableId) {
        this.placeholderDrawableId = placeholderDrawableId;
        getViewComponents().setPlaceHolderImage(this.placeholderDrawableId);
    }

    public void setRatingDrawableId(final Integer ratingDrawableId) {
        setRatingDrawable(ContextCompat.getDrawable(getContext(), ratingDrawableId));
    }

    private void setRatingDrawable(final Drawable drawable) {
        getViewComponents().setRatingImage(drawable);
    }

    // initializing the view with predefined components
    public void init(final ViewComponents viewComponents) {
        // Components are set first because refreshViews reads videoViewComponents and
        // adViewComponents.
        initComponents(viewComponents);
        // After init the type is always VIDEO, whatever layoutType the XML gave.
        setContentType(Types.ContentType.VIDEO);
        refreshViews();
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only MATCH_PARENT on both sides counts as fullscreen. Any other pair is stored as the
        // alt size, e.g. MATCH_PARENT x 600 gives PART_SCREEN with alt -1 x 600.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            screenSize = FULLSCREEN;
        } else {
            screenSize = PART_SCREEN;
            altLayoutWidth = params.width;
            altLayoutHeight = params.height;
        }
        Timber.d("Screen size is " + screenSize);
    }

    public void setCastingState(@CastListener.ConnectionState final int state, final boolean showCastingScreen) {
        // Casting updates that arrive before init are ignored.
        if (viewComponents != null) {
            viewComponents.setCastingState(state, showCastingScreen);
        }
    }

    public void setCastingPosition(final long position) {
        if (viewComponents != null) {
            viewComponents.setCastingPosition(position);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle outState = new Bundle();
        outState.putParcelable(PARENT_SAVED_STATE_KEY, super.onSaveInstanceState());
        outState.putSerializable(SCREEN_SIZE_STATE_KEY, screenSize);
        return outState;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) { // implicit null check
            Bundle bundle = (Bundle) state;
            final ScreenSize savedScreenSize = (ScreenSize) bundle.getSerializable(SCREEN_SIZE_STATE_KEY);
            // The view is resized only when the saved size differs from the current one.
            if (savedScreenSize != screenSize) {
                screenSize = savedScreenSize;
                changeViewSize(savedScreenSize == FULLSCREEN);
            }
            superState = bundle.getParcelable(PARENT_SAVED_STATE_KEY);
        }
        super.onRestoreInstanceState(superState);
    }

    /**
     * Mutates the current params in place, then reapplies them through the overridden
     * setLayoutParams, which updates screenSize. MATCH_PARENT is -1, so with unset alt sizes a
     * partial request gives MATCH_PARENT x MATCH_PARENT and screenSize stays FULLSCREEN.
     */
    public void changeViewSize(final boolean needFullcreenSize) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = needFullcreenSize ? ViewGroup.LayoutParams.MATCH_PARENT : altLayoutWidth;
        params.height = needFullcreenSize ? ViewGroup.LayoutParams.MATCH_PARENT : altLayoutHeight;
        setLayoutParams(params);
    }

    public void reinit() {
        // Removes everything, including the inflated nb_main, and puts back the components' root
        // layout. init then rebuilds the video and ad wrappers, so an earlier init is required.
        removeAllViews();
        addView(viewComponents.getRootLayout());
        init(viewComponents);
    }

    public void recreateGlSurface() {
        // Swaps in a fresh GLSurfaceView under the same id. The old one is removed first, so the
        // lookup by id afterwards finds the new view.
        final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.core_main_video_layout);
        if (videoViewComponents.getGlSurfaceView() != null) {
            videoLayout.removeView(findViewById(R.id.core_gl_surface_view));
        }
        videoViewComponents.setGlSurfaceView(null);

        final GLSurfaceView surfaceView = new GLSurfaceView(getContext());
        surfaceView.setId(R.id.core_gl_surface_view);
        videoLayout.addView(surfaceView);

        final GLSurfaceView videoSurfaceView = (GLSurfaceView) findViewById(R.id.core_gl_surface_view);
        videoViewComponents.setGlSurfaceView(videoSurfaceView);
    }

    public ViewComponents getViewComponents() {
        return viewComponents;
    }

    public ScreenSize getScreenSize() {
        return screenSize;
    }

    public int getAltLayoutWidth() {
        return altLayoutWidth;
    }

    public int getAltLayoutHeight() {
        return altLayoutHeight;
    }

    public boolean hasAltSizes(){
        Timber.d(String.format("Has alt dimens = %d x %d", altLayoutWidth,
                altLayoutHeight));
        // True when either dimension is set, so a single set side counts.
        return altLayoutHeight != -1 || altLayoutWidth != -1;
    }

    private void refreshViews() {
        // Compared by enum name. A null content type disables both components.
        videoViewComponents.setEnabled(contentType != null && contentType.name().equals(VIDEO.name()));
        adViewComponents.setEnabled(contentType != null && contentType.name().equals(AD.name()));
    }

    private void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NuviView, 0, 0);
        try {
            // -1 is passed to fromId when layoutType is absent.
            final int type = typedArray.getInteger(R.styleable.NuviView_layoutType, -1);
            contentType = Types.ContentType.fromId(type);
            // Stays -1 when absent. initComponents passes it on whenever no placeholder URI is
            // set.
            placeholderDrawableId = typedArray.getResourceId(R.styleable.NuviView_placeholderDrawableId, -1);
            altLayoutWidth = typedArray.getDimensionPixelSize(R.styleable.NuviView_alt_layout_width, -1);
            altLayoutHeight = typedArray.getDimensionPixelSize(R.styleable.NuviView_alt_layout_height, -1);
            final String uri = typedArray.getString(R.styleable.NuviView_placeholderUri);
            if (uri != null) {
                placeHolderUri = Uri.parse(uri);
            }
        } finally {
            // In the finally block, so the TypedArray is recycled even if reading throws.
            typedArray.recycle();
        }
        // Runs after the styled attributes, so the android layout sizes overwrite the alt sizes
        // read above unless both are match_parent.
        checkPartScreenMode(context, attrs);
    }

    private void checkPartScreenMode(final Context context, final AttributeSet attrs) {
        // Raw XML strings. In compiled XML match_parent is stored as "-1", so the check below
        // detects match_parent on both sides.
        final String layoutWidth = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
        final String layoutHeight = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");

        if (layoutWidth.equals("-1") && layoutHeight.equals("-1")) {
            Timber.d("Attributes value : Fullscreen mode");
        } else {
            // Index 0 is width and index 1 is height, following the order of this array.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.layout_width,
                    android.R.attr.layout_height});
            int height = -1;
            int width = -1;
            try {
                // getDimensionPixelSize throws UnsupportedOperationException for a value that is
                // not a dimension, such as match_parent or wrap_content, and that side keeps -1.
                // For example, wrap_content x 200dp gives width -1 and height 200dp in pixels.
                height = a.getDimensionPixelSize(1, height);
            } catch (UnsupportedOperationException e) {
                Timber.e(e.getMessage());
            }
            try {
                width = a.getDimensionPixelSize(0, width);
            } catch (UnsupportedOperationException e) {
                Timber.e(e.getMessage());
            }
            Timber.d(String.format("Partial mode %d x %d", width, height));
            altLayoutWidth = width;
            altLayoutHeight = height;
            // PART_SCREEN is set even when one side is match_parent.
            screenSize = PART_SCREEN;
            a.recycle();
        }
    }

    private void initComponents(final ViewComponents viewComponents) {
        this.viewComponents = viewComponents;

        // The id comes from the player library's resources and is looked up in the inflated
        // hierarchy.
        progressBar = (ProgressBar) findViewById(pl.welravex.nuviplayer.R.id.core_progress_bar);
        // Both wrappers share one controller layout. refreshViews enables only the one matching
        // contentType.
        videoViewComponents = new VideoViewComponents(viewComponents.getControllerLayout());
        adViewComponents = new AdViewComponents(viewComponents.getControllerLayout());

        // A placeholder URI takes precedence over the drawable id.
        if (placeHolderUri != null) {
            viewComponents.setPlaceHolderUri(placeHolderUri);
        } else {
            viewComponents.setPlaceHolderImage(placeholderDrawableId);
        }
    }
}
