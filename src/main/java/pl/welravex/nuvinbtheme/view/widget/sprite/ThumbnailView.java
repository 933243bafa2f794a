package pl.welravex.nuvinbtheme.view.widget.sprite;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.widget.CustomSeekBar;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;
import pl.welravex.nuviplayer.video.playlist.movie.SpriteConfig;

/**
 * While the seek bar is dragged, shows above it the sprite frame of the dragged position: the
 * sprite sheet (cols x rows frames, each frameDuration seconds of video) is loaded once per url
 * and the frame cut out of it. The frame sits in an image view added to the root view, a
 * ViewGroup, and follows the thumb when followThumb is set, else stays centred on the bar.
 */
public class ThumbnailView {

    private static final float WIDTH_DP = 160f;
    private static final float HEIGHT_DP = 90f;

    private final CustomSeekBar seekBar;
    private final boolean followThumb;
    private View rootView;
    private ImageView imageView;
    private SpriteInListener spriteListener;
    private String spriteUrl;
    private Bitmap sprite;
    private long position;

    public ThumbnailView(CustomSeekBar seekBar, View rootView, boolean followThumb) {
        this.seekBar = seekBar;
        this.followThumb = followThumb;
        setRootView(rootView);
    }

    public void setSpriteListener(SpriteInListener spriteListener) {
        this.spriteListener = spriteListener;
    }

    public void setRootView(View rootView) {
        if (this.rootView == rootView) {
            return;
        }
        if (imageView != null && imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        this.rootView = rootView;
        imageView = null;
        if (rootView instanceof ViewGroup) {
            imageView = new ImageView(rootView.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setVisibility(View.GONE);
            ((ViewGroup) rootView).addView(imageView, new ViewGroup.LayoutParams(
                    (int) Util.dpToPx(rootView.getContext(), WIDTH_DP), (int) Util.dpToPx(rootView.getContext(), HEIGHT_DP)));
        }
    }

    public void updateProgress(long positionMs) {
        this.position = positionMs;
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            showSprite();
        }
    }

    public void showShowThumbnail(boolean show) {
        if (imageView != null && (imageView.getVisibility() == View.VISIBLE) != show) {
            imageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Nothing shows until the sprite sheet has loaded.
     */
    public void showSprite() {
        SpriteConfig config = spriteListener != null ? spriteListener.getCurrentSpriteConfig() : null;
        if (imageView == null || config == null || config.getSpriteCols() <= 0 || config.getSpriteRows() <= 0) {
            showShowThumbnail(false);
            return;
        }
        String url = config.getUrl() != null ? config.getUrl()
                : spriteListener.getDefaultVodSpriteUrl(seekBar.getDuration() != null ? seekBar.getDuration() : 0L);
        loadSprite(url);
        if (sprite == null) {
            showShowThumbnail(false);
            return;
        }
        int frames = config.getSpriteCols() * config.getSpriteRows();
        int frame = config.getFrameDuration() > 0 ? (int) (position / (config.getFrameDuration() * 1000f)) : 0;
        frame = Math.max(0, Math.min(frames - 1, frame));
        int frameWidth = sprite.getWidth() / config.getSpriteCols();
        int frameHeight = sprite.getHeight() / config.getSpriteRows();
        imageView.setImageBitmap(Bitmap.createBitmap(sprite, (frame % config.getSpriteCols()) * frameWidth,
                (frame / config.getSpriteCols()) * frameHeight, frameWidth, frameHeight));
        place(imageView, seekBar, rootView, followThumb);
        showShowThumbnail(true);
    }

    private void loadSprite(final String url) {
        if (url == null || url.equals(spriteUrl)) {
            return;
        }
        spriteUrl = url;
        sprite = null;
        Glide.with(seekBar.getContext().getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (url.equals(spriteUrl)) {
                            sprite = resource;
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Puts the view just above the seek bar, centred on its thumb (or on the bar), inside root.
     */
    static void place(View view, CustomSeekBar seekBar, View root, boolean followThumb) {
        float left = 0;
        float top = 0;
        View v = seekBar;
        while (v != null && v != root) {
            left += v.getLeft();
            top += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float fraction = seekBar.getMax() > 0 ? (float) seekBar.getProgress() / seekBar.getMax() : 0f;
        float center = followThumb ? seekBar.getPaddingLeft() + track * fraction : seekBar.getWidth() / 2f;
        int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getWidth();
        int height = view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : view.getHeight();
        float x = left + center - width / 2f;
        if (root != null && root.getWidth() > 0) {
            x = Math.max(0, Math.min(root.getWidth() - width, x));
        }
        view.setX(x);
        view.setY(top - height);
    }
}
