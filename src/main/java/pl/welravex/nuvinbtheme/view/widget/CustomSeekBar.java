/*
 * A player seek bar that knows the media duration, draws break markers and builds themed gradient
 * progress drawables in closed, opened and timeshift variants. openSeekBar and closeSeekBar switch
 * between an expanded look and a compact one. The expanded look has a large thumb, visible markers
 * and the open drawable. While the duration is known, onDraw shows either a sprite thumbnail or a
 * progress-time preview when opened and hides both otherwise. setColorTheme must run before open,
 * close or setTimeshift, because it builds the drawables they install. The timeshift values are
 * only stored and returned for callers.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.widget.sprite.ProgressView;
import pl.welravex.nuvinbtheme.view.widget.sprite.ThumbnailView;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;

import timber.log.Timber;

public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * Shares its unit with the break positions, since markers are placed by their ratio to it.
     * While it is null, onDraw skips every extra step.
     */
    private Long duration;
    private List<Long> breaksPositions;
    /**
     * Turned on by openSeekBar and off by closeSeekBar; markers draw only while it is on.
     */
    private Boolean showLines = false;
    private final Paint paint = new Paint();
    private boolean hasSprite;
    /**
     * The three drawables are built by setColorTheme and stay null until it is called.
     */
    private LayerDrawable progressBarDrawable;
    private LayerDrawable progressBarDrawableOpen;
    private LayerDrawable progressBarDrawableTimeshift;
    private boolean isTimeshift;
    private ThumbnailView thumbnailView;
    private ProgressView progressView;

    private long thumbnailPosition;
    /**
     * Null when the sprite helpers are created in init; setThumbnailPosition supplies it later.
     */
    private View rootView;
    private boolean seekBarOpened;
    private Bitmap breakBitmap;
    private long timeshiftDuration;
    private long timeshiftHead;
    private long maxShiftPosition;

    public Long getDuration() {
        return duration;
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setBreaksPositions(List<Long> breaksPositions) {
        this.breaksPositions = breaksPositions;
    }

    private void setShowLines(Boolean showLines) {
        this.showLines = showLines;
    }

    /**
     * Any NullPointerException from the steps below is caught and logged with Timber instead of
     * being thrown out of drawing.
     */
    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (duration != null) {
                if (isSeekBarOpened()) {
                    showProperView();
                } else {
                    hideProperView();
                }
                // Enforces a minimum of 16dp on the left and right padding; at density 2.0 that is
                // 32px. Larger paddings are kept, and top and bottom are untouched.
                int newPadding = (int) (16 * Resources.getSystem().getDisplayMetrics().density); // 16dp in px
                setPadding(getPaddingLeft() < newPadding ? newPadding : getPaddingLeft(), getPaddingTop(), getPaddingRight() < newPadding ? newPadding : getPaddingRight(), getPaddingBottom());
                if (showLines && breaksPositions != null) {
                    showBreakDraws(canvas);
                }

            }
        } catch (NullPointerException e) {
            Timber.e("NullPointerException" + e.getMessage());
        }
    }

    private void hideProperView() {
        progressView.showShowProgress(false);
        thumbnailView.showShowThumbnail(false);
    }

    private void showBreakDraws(Canvas canvas) {
        for (Long breakPosition : breaksPositions) {
            // x = position / duration * full view width, padding included. Example: a break at
            // 30000 with duration 120000 on an 800px bar lands at 200. Half the bitmap width is
            // used as both the horizontal and vertical offset to center it.
            int whereDraw = (int) (((double) breakPosition / (double) duration) * getWidth());
            long halfOfBitmap = (breakBitmap.getWidth() / 2);
            canvas.drawBitmap(breakBitmap, whereDraw - halfOfBitmap, getHeight() / 2 - halfOfBitmap, paint);
        }
    }

    /**
     * hasSprite picks the sprite thumbnail; otherwise the time-text progress view is shown.
     */
    private void showProperView() {
        if (hasSprite) {
            progressView.showShowProgress(false);
            thumbnailView.showSprite();
        } else {
            thumbnailView.showShowThumbnail(false);
            progressView.showProgressTime();
        }
    }

    /**
     * Called from every constructor. The sprite helpers are created here while rootView is still
     * null.
     */
    private void init() {
        initSpriteView();
        createBreakBitmap();

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * Builds a left-to-right gradient from the theme's seek bar start and end colors, with the
     * given alpha (0..255) replacing theirs. With clip set, the gradient is wrapped in a
     * horizontal ClipDrawable anchored at START, so its level shows the filled part from the start
     * edge. The result is always wrapped in a one-layer LayerDrawable.
     */
    private Drawable createColorDrawable(ThemeTypeColor themeType, boolean clip, int alpha) {
        int startColor = themeType.getColorSeekbarStart();
        int endColor = themeType.getColorSeekbarEnd();
        startColor = ColorUtils.setAlphaComponent(startColor, alpha);
        endColor = ColorUtils.setAlphaComponent(endColor, alpha);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        Drawable[] clipDrawables = new Drawable[1];
        if (clip) {
            clipDrawables[0] = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        } else {
            clipDrawables[0] = gradientDrawable;
        }
        return new LayerDrawable(clipDrawables);
    }

    /**
     * Rebuilds all three variants, then installs the timeshift or closed one by mode, even if the
     * bar is currently opened.
     */
    public void setColorTheme(ThemeTypeColor themeTypeColor) {
        setDrawableOpenColor(themeTypeColor);
        setDrawableColor(themeTypeColor);
        setDrawableTimeshiftColor(themeTypeColor);
        setProgressDrawable(isTimeshift ? progressBarDrawableTimeshift : progressBarDrawable);

    }

    private void initSpriteView() {
        thumbnailView = new ThumbnailView(this, rootView, true);
        progressView = new ProgressView(this, rootView);
    }

    /**
     * inScaled is false, so the marker bitmap keeps the resource's own pixel size and is not
     * scaled by density.
     */
    private void createBreakBitmap() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        o.outHeight = (int) getContext().getResources().getDimension(R.dimen.media_controller_thumbnail_image_height);
        o.outWidth = (int) getContext().getResources().getDimension(R.dimen.media_controller_thumbnail_image_width);
        breakBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nb_blue_thumb, o);
    }

    private boolean isSeekBarOpened() {
        return seekBarOpened;
    }

    /**
     * Both helpers get the root view first, then the same position.
     */
    public void setThumbnailPosition(long thumbnailPosition, View view) {
        this.thumbnailPosition = thumbnailPosition;
        this.rootView = view;
        thumbnailView.setRootView(rootView);
        progressView.setRootView(rootView);
        thumbnailView.updateProgress(thumbnailPosition);
        progressView.updateProgress(thumbnailPosition);
    }

    /**
     * The thumb becomes a square 1.5 times the measured height, so 40px gives 60x60; the view
     * needs to be measured by then. The open drawable is installed unless in timeshift.
     */
    public void openSeekBar() {
        seekBarOpened = true;
        setShowLines(true);
        Bitmap currentThumb = Util.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.nb_ic_thumb));

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(currentThumb, (int) (getMeasuredHeight() * 1.5f), (int) (getMeasuredHeight() * 1.5f), true));
        setThumb(bitmapDrawable);
        setProgressDrawable(isTimeshift ? progressBarDrawableTimeshift : progressBarDrawableOpen);
    }

    /**
     * Clears secondary progress, restores the default thumb and hides the markers.
     */
    public void closeSeekBar() {
        seekBarOpened = false;
        setSecondaryProgress(0);
        setProgressDrawable(isTimeshift ? progressBarDrawableTimeshift : progressBarDrawable);
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.nb_thumb));
        setShowLines(false);
    }

    /**
     * Sets progress to the maximum and installs the timeshift drawable. No method here clears
     * isTimeshift once set.
     */
    public void setTimeshift() {
        setProgress(getMax());
        isTimeshift = true;
        setProgressDrawable(true ? progressBarDrawableTimeshift : progressBarDrawable);
    }

    public void setTimeshiftCurrentPosition(long timeshiftCurrentPosition) {
    }

    public void setMaxShift(long maxShiftPosition) {
        this.maxShiftPosition = maxShiftPosition;
    }

    public long getMaxShiftPosition() {
        return maxShiftPosition;
    }

    public boolean isTimeshift() {
        return isTimeshift;
    }

    /**
     * A null listener turns the sprite preview off, and showProperView falls back to progress
     * time.
     */
    public void setSpriteListener(SpriteInListener spriteListener) {
        hasSprite = spriteListener != null;
        thumbnailView.setSpriteListener(spriteListener);
    }

    /**
     * Keeps the XML background layer. The alpha-160 gradient is tagged progress and the opaque one
     * secondaryProgress, so ProgressBar sets each layer's level by these ids.
     */
    private void setDrawableOpenColor(ThemeTypeColor color) {
        progressBarDrawableOpen = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.nb_progress_bar_opened);
        Drawable backgroundDrawableOpen = progressBarDrawableOpen.getDrawable(0);
        Drawable drawableProgressOpen = createColorDrawable(color, true, 160);
        Drawable currentProgressOpen = createColorDrawable(color, true, 255);
        Drawable[] layersOpen = {backgroundDrawableOpen, drawableProgressOpen, currentProgressOpen};

        progressBarDrawableOpen = new LayerDrawable(layersOpen);
        progressBarDrawableOpen.setId(0, android.R.id.background);
        progressBarDrawableOpen.setId(1, android.R.id.progress);
        progressBarDrawableOpen.setId(2, android.R.id.secondaryProgress);
    }

    /**
     * The reverse of the open variant: the alpha-95 gradient follows secondary progress and the
     * opaque one follows progress.
     */
    private void setDrawableColor(ThemeTypeColor color) {
        progressBarDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.nb_progress_bar);
        Drawable backgroundDrawable = progressBarDrawable.getDrawable(0);
        Drawable drawableProgress = createColorDrawable(color, true, 95);
        Drawable currentProgress = createColorDrawable(color, true, 255);
        Drawable[] layers = {backgroundDrawable, drawableProgress, currentProgress};

        progressBarDrawable = new LayerDrawable(layers);
        progressBarDrawable.setId(0, android.R.id.background);
        progressBarDrawable.setId(1, android.R.id.secondaryProgress);
        progressBarDrawable.setId(2, android.R.id.progress);
    }

    /**
     * The background becomes a full, unclipped opaque gradient, while the progress and secondary
     * layers are reused from the XML drawable.
     */
    private void setDrawableTimeshiftColor(ThemeTypeColor color) {
        progressBarDrawableTimeshift = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.nb_progress_bar_opened_timeshift);
        Drawable backgroundDrawableTimeshift = createColorDrawable(color, false, 255);
        Drawable drawableProgressTimeshift = progressBarDrawableTimeshift.getDrawable(1);
        Drawable currentProgressTimeshift = progressBarDrawableTimeshift.getDrawable(2);
        Drawable[] layersTimeshift = {backgroundDrawableTimeshift, drawableProgressTimeshift, currentProgressTimeshift};

        progressBarDrawableTimeshift = new LayerDrawable(layersTimeshift);
        progressBarDrawableTimeshift.setId(0, android.R.id.background);
        progressBarDrawableTimeshift.setId(1, android.R.id.progress);
        progressBarDrawableTimeshift.setId(2, android.R.id.secondaryProgress);
    }

    public long getTimeshiftHead() {
        return timeshiftHead;
    }

    public void setTimeshiftHead(long timeshiftHead) {
        this.timeshiftHead = timeshiftHead;
    }

    public void setTimeshiftDuration(long timeshiftDuration) {
        this.timeshiftDuration = timeshiftDuration;
    }

    public long getTimeshiftDuration() {
        return timeshiftDuration;
    }
}
