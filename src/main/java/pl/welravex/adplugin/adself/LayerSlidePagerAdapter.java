/*
 * Builds one ViewPager page per visible layer of an AdSelf creative, placing each layer's
 * backgrounds, image views and buttons as views positioned from the model's coordinates. Page
 * positions count only visible layers, so getCount and getVisibleLayer must agree, and
 * POSITION_NONE forces every page to be rebuilt when the adapter is notified of a change. Shutter
 * buttons feed touches to a shared AnimationButtonGestureDetector, whose listener turns a tap into
 * a photo request and a long press into a video request on OnTouchAdSelfListener. Recording stops
 * when the press is released or when the button's animation ends, both through stopAdself.
 */
package pl.welravex.adplugin.adself;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adplugin.R;
import pl.welravex.adplugin.adself.gestures.AnimationButtonGestureDetector;
import pl.welravex.adplugin.adself.gestures.GesturesBackgroundManager;
import pl.welravex.adplugin.adself.scale.AdSelfScaleCore;

import timber.log.Timber;

public class LayerSlidePagerAdapter extends PagerAdapter {

    private List<Layer> layers;
    private AdSelfScaleCore adSelfScaleCore;
    private AdSelfView.OnClickButtonListener onClickButtonListener;
    private final OnTouchAdSelfListener adSelfListener;
    private Activity activity;
    private AdSelfTimerButton timerButton;

    /**
     * Container of the page most recently instantiated. setButtons, addViews and the shutter
     * helpers add into it, so it must be assigned before they run.
     */
    private RelativeLayout adSelfContainer;
    AnimationButtonGestureDetector animationButtonGestureDetector;

    /**
     * Maps detector gestures to actions: a tap takes a photo, a long press starts a video and the
     * button animation, and lifting the long press stops the video.
     */
    private final AnimationButtonGestureDetector.OnAnimationButtonGestureListener animationButtonGestureListener = new AnimationButtonGestureDetector.OnAnimationButtonGestureListener() {
        @Override
        public void onSingleTapUp(Button button) {
            adSelfListener.onMakePhoto(button);
        }

        @Override
        public void onLongPress(View v, Button button) {
            adSelfListener.onMakeVideo(button);
            if(v instanceof AdSelfAnimationButton) {
                ((AdSelfAnimationButton)v).startAnimation();
            }
        }

        @Override
        public void onLongPressUp(View v, Button button) {
            stopAdself(v);
        }
    };

    /**
     * Ending the animation stops recording in the same way as releasing the button, so recording
     * also stops when the animation runs out while the finger is still down.
     */
    private AdSelfAnimationDrawable.AdSelfAnimationListener adselfAnimationListener = new AdSelfAnimationDrawable.AdSelfAnimationListener() {
        @Override
        public void adSelfAnimationEnd(View view) {
            stopAdself(view);
        }
    };

    /**
     * Tells the listener to stop the video, then stops the animation of an animated shutter and
     * calls restartAnimation on it.
     */
    private void stopAdself(View view) {
        adSelfListener.onStopMakeVideo();

        if(view instanceof AdSelfAnimationButton) {
            AdSelfAnimationButton button = ((AdSelfAnimationButton)view);
            button.stopAnimation();
            button.restartAnimation();
        }
    }

    public interface OnTouchAdSelfListener {
        void onMakePhoto(Button button);

        void onMakeVideo(Button button);

        void onStopMakeVideo();
    }

    public LayerSlidePagerAdapter(Activity activity, List<Layer> layers,
                                  AdSelfScaleCore adSelfScaleCore,
                                  OnTouchAdSelfListener adSelfListener,
                                  AdSelfTimerButton timerButton,
                                  AdSelfView.OnClickButtonListener onClickButtonListener) {
        this.activity = activity;
        this.animationButtonGestureDetector = new AnimationButtonGestureDetector(activity, animationButtonGestureListener);
        this.adSelfScaleCore = adSelfScaleCore;
        this.layers = layers;
        this.adSelfListener = adSelfListener;
        this.timerButton = timerButton;
        this.onClickButtonListener = onClickButtonListener;
    }

    /**
     * Counts only layers whose visible flag is set; for layers [visible, hidden, visible] this
     * returns 2.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (Layer layer : layers) {
            if (layer.isVisible()) count++;
        }
        return count;
    }

    /**
     * Drops the click listener, so buttons created afterwards are passed null in its place.
     */
    public void clean() {
        onClickButtonListener = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and recreate every page on
     * notifyDataSetChanged. This is needed because a visibility change shifts which layer sits at
     * each position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Inflates the page and stores its position in the tag. Buttons and image views go into
     * adself_container and backgrounds into a separate background container; views are added after
     * buttons, so they come later in the same container's child order.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout;
        Layer layer = getVisibleLayer(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        layout = (ViewGroup) inflater.inflate(R.layout.core_adself_layer, collection, false);
        layout.setTag(position);
        adSelfContainer = (RelativeLayout) layout.findViewById(R.id.adself_container);
        // adSelfContainer must already point at this page's container here, since setButtons adds
        // into that field.
        setButtons(layer.getSubviews().getButtons());

        List<Background> backgrounds = layer.getBackgrounds();
        if (backgrounds != null) {
            for (Background background : backgrounds) {
                addBackground(layout, background);
            }
        }
        addViews(layer.getSubviews().getViews());
        collection.addView(layout);
        return layout;
    }

    /**
     * Translates a page position into the position-th visible layer, skipping hidden ones. With
     * [visible, hidden, visible], position 1 returns the third layer, and a position at or past
     * getCount throws IndexOutOfBoundsException.
     */
    Layer getVisibleLayer(int position) {
        int index = 0;
        for (Layer layer : layers) {
            if (layer.isVisible()) {
                if (index == position) return layer;
                index++;
            }
        }
        throw new IndexOutOfBoundsException("No visible layer at " + position);
    }

    /**
     * Only buttons placed for recording or both are shown on a page; null entries and other
     * placements are skipped. Shutter actions get gesture handling here, and any other action is
     * handed to AdSelfView.addButtonToView with the click listener.
     */
    private void setButtons(List<Button> buttons) {
        for (Button button : buttons) {
            if (button != null &&
                    ("recording".equals(button.getPlacement()) || "both".equals(button.getPlacement()))) {
                if ("shutter".equals(button.getAction())) {
                    if (button instanceof AnimatingButton) {
                        addAnimationShutterButton((AnimatingButton) button);
                    } else {
                        addShutterButton(button);
                    }
                } else {
                    AdSelfView.addButtonToView(activity, button, onClickButtonListener, adSelfContainer);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        if (view instanceof AdSelfBackgroundView) {
            AdSelfBackgroundView imageView = (AdSelfBackgroundView) view;
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            imageView.setOnTouchListener(null);
        } else if (view instanceof AdSelfAnimationButton) {
            AdSelfAnimationButton adSelfImageButton = (AdSelfAnimationButton) view;
            adSelfImageButton.setOnTouchListener(null);
        }

        collection.removeView((View) view);
    }

    /**
     * The base position and size come from getX, getY, getWidth and getHeight. The view itself is
     * placed, scaled and rotated from the user position, scale and rotation fields, so a rebuilt
     * page shows the background as the model currently holds it.
     */
    private void addBackground(ViewGroup layout, Background background) {
        if (background != null && background.getImage() != null) {
            FrameLayout container = layout.findViewById(R.id.core_adself_background_container);
            final AdSelfBackgroundView imageView = new AdSelfBackgroundView(activity);
            setImgBackground(background, imageView);
            imageView.setBaseX(background.getX());
            imageView.setBaseY(background.getY());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(background.getWidth(), background.getHeight()));
            imageView.setBaseHeight(background.getHeight());
            imageView.setBaseWidth(background.getWidth());
            imageView.setScaleX(background.getScale());
            imageView.setScaleY(background.getScale());
            imageView.setX(background.getUserX());
            imageView.setY(background.getUserY());
            imageView.setRotation(background.getRotation());
            setImgListener(background, imageView);
            container.addView(imageView);
        }
    }

    private void setImgListener(final Background background, final AdSelfBackgroundView imageView) {
        // Only transformable backgrounds get a gesture manager, tied to the pager found in the
        // activity; other backgrounds get no touch listener.
        if (background.isTransformable()) {
            final GesturesBackgroundManager gesturesBackgroundManager = new GesturesBackgroundManager(background, activity, (AdSelfViewPager) activity.findViewById(R.id.core_adself_pager));
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gesturesBackgroundManager.onTouchEvent(v, event);

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }

                    // Returning true consumes every touch so the gesture manager sees the full
                    // sequence. Calling performClick on ACTION_UP keeps click and accessibility
                    // handling working even though the touch is consumed.
                    return true;
                }
            });
        }
    }

    /**
     * Prefers the stored GIF bytes over the bitmap. If building the GIF drawable throws
     * IOException, the error is logged and the view is left without an image.
     */
    private void setImgBackground(Background background, final AdSelfBackgroundView imageView) {
        if (background.getImage().getGif() != null) {
            try {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                AdSelfGifDrawable gifFromCache = new AdSelfGifDrawable(background.getImage().getGif(), background);
                imageView.setImageDrawable(gifFromCache);
            } catch (IOException ex) {
                Timber.e("AdSelf GifDrawable Exception " + ex.getMessage());
            }
        } else {
            imageView.setImageBitmap(background.getImage().getImage());
        }
    }

    private void addViews(List<pl.welravex.adoceanvastlib.model.adself.View> views) {
        if (views != null) {
            for (final pl.welravex.adoceanvastlib.model.adself.View view : views) {
                // Views without a loaded image are skipped rather than added empty.
                if (view.getImage() == null) {
                    continue;
                }
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(view.getImage().getImage());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
                imageView.setX(view.getX());
                imageView.setY(view.getY());
                adSelfContainer.addView(imageView);
            }
        }
    }

    private void addAnimationShutterButton(final AnimatingButton videoAnimatingButton) {
        // The animated shutter is configured from its model by initView and stopped before it is
        // shown, so its animation starts only on a long press.
        final AdSelfAnimationButton adSelfAnimationButton = new AdSelfAnimationButton(activity);
        adSelfAnimationButton.initView(videoAnimatingButton, adselfAnimationListener);

        adSelfAnimationButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animationButtonGestureDetector.onTouchEvent(v, event, videoAnimatingButton);
                // Returning false lets the button's own touch handling run after the detector has
                // seen the event.
                return false;
            }
        });
        adSelfAnimationButton.stopAnimation();
        adSelfAnimationButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adSelfContainer.addView(adSelfAnimationButton);
    }

    private void addShutterButton(final Button shutterButton) {
        ImageButton imageView = new ImageButton(activity);
        // Transparent background, so only the button bitmap is visible.
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(shutterButton.getWidth(), shutterButton.getHeight()));
        imageView.setX(shutterButton.getX());
        imageView.setY(shutterButton.getY());
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animationButtonGestureDetector.onTouchEvent(v, event, shutterButton);
                return false;
            }
        });
        imageView.setImageBitmap(shutterButton.getImage().getImage());
        adSelfContainer.addView(imageView);
    }
}
