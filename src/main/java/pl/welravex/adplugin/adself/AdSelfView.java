/*
 * Root container for the ad's selfie screens. init inflates the layout and takes focus so that key
 * events arrive, and the add methods build a picture or video view, initialise it and place it in
 * the activity's show-media container. Attach and detach are forwarded to the lifecycle listener,
 * and the back key removes whichever of the two views is showing. The static addButtonToView
 * builds the image buttons those views use and routes each tap to OnClickButtonListener by the
 * button's action string.
 */
package pl.welravex.adplugin.adself;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adplugin.R;
import pl.welravex.adplugin.adself.camera.AdSelfVideoRecorder;

public class AdSelfView extends RelativeLayout {
    private Activity activity;
    private AdSelfLifeCycleListener adSelfLifeCycleListener;
    private AdSelfTakePictureView adSelfTakePictureView;
    private AdSelfTakeVideoView adSelfTakeVideoView;

    public AdSelfView(Context context) {
        super(context);
    }

    public AdSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the add methods, which use the stored activity as context and to find the
     * container; focus in touch mode is what lets onKeyDown see the back key.
     */
    public void init(Activity activity, AdSelfLifeCycleListener adSelfLifeCycleListener) {
        this.activity = activity;
        this.adSelfLifeCycleListener = adSelfLifeCycleListener;
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        LayoutInflater.from(activity).inflate(R.layout.core_adself_view, this, true);
    }

    public void addTakePictureView(Bitmap image, List<Button> buttonList, OnClickButtonListener onClickButtonListener) {
        adSelfTakePictureView = new AdSelfTakePictureView(activity);
        adSelfTakePictureView.init(buttonList, image, onClickButtonListener);
        // Looked up through the activity rather than this view, so the container only has to be
        // somewhere in the activity's hierarchy.
        RelativeLayout showMediaCointainer = activity.findViewById(R.id.core_adself_show_media_container);
        showMediaCointainer.addView(adSelfTakePictureView);
    }

    public void addTakeVideoView(List<Button> buttonList, OnClickButtonListener onClickButtonListener,
                                 AdSelfVideoRecorder.CameraVideoCoreConfig cameraVideoCoreConfig) {
        adSelfTakeVideoView = new AdSelfTakeVideoView(activity);
        adSelfTakeVideoView.init(buttonList, onClickButtonListener, cameraVideoCoreConfig);
        RelativeLayout showMediaCointainer = activity.findViewById(R.id.core_adself_show_media_container);
        showMediaCointainer.addView(adSelfTakeVideoView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is used without a check, so init must have supplied one before the view is
        // attached.
        adSelfLifeCycleListener.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adSelfLifeCycleListener.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The superclass result is dropped: only the back key is ever reported as handled, and
        // only when removeViews removed something.
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return removeViews();
        }
        return false;
    }

    /**
     * Each child view is removed only if it is currently shown; the result is true if at least one
     * was removed. The fields keep their references, but a removed view has no parent, so isShown
     * is false and a second call returns false.
     */
    public boolean removeViews() {
        boolean result = false;
        if (isTakePictureViewVisible()) {
            removeViewFromContainer(adSelfTakePictureView);
            result = true;
        }
        if (isTakeVideoViewVisible()) {
            removeViewFromContainer(adSelfTakeVideoView);
            result = true;
        }
        return result;
    }

    /**
     * Used for both the picture view and the video view despite the parameter name; a view that
     * has no parent is left alone.
     */
    private void removeViewFromContainer(View adSelfTakePictureView) {
        ViewGroup parent = (ViewGroup) adSelfTakePictureView.getParent();
        if (parent != null) {
            parent.removeView(adSelfTakePictureView);
        }
    }

    public boolean isTakePictureViewVisible() {
        return adSelfTakePictureView != null && adSelfTakePictureView.isShown();
    }

    public boolean isTakeVideoViewVisible() {
        return adSelfTakeVideoView != null && adSelfTakeVideoView.isShown();
    }

    public AdSelfTakePictureView getAdSelfTakePictureView() {
        return adSelfTakePictureView;
    }

    /**
     * Method which createButton and add it into container
     *
     * @param context      context
     * @param button       description model of button
     * @param listener     listner for action buttons
     * @param buttonLayout Container for current button
     */
    public static void addButtonToView(Context context, final Button button, final OnClickButtonListener listener, ViewGroup buttonLayout) {
        // "exit" buttons are not added
        if (!"exit".equals(button.getAction())) {
            // Position comes straight from the button model, and the action string is also kept as
            // the view's tag.
            ImageView view = new ImageView(context);
            view.setX(button.getX());
            view.setY(button.getY());
            view.setTag(button.getAction());
            //Add listener for current button
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is read at tap time; a null action or one not listed below does
                    // nothing.
                    String action = button.getAction();
                    if (action == null) {
                        return;
                    }
                    switch (action) {
                        case "share":
                            listener.onShareButtonClick(button);
                            break;
                        case "back":
                            listener.onBackButtonClick();
                            break;
                        case "redirect":
                            listener.onRedirectButtonClick(button);
                            break;
                        case "reset":
                            listener.onResetButtonClick();
                            break;
                        case "previous":
                            listener.onLeftViewClick(button);
                            break;
                        case "next":
                            listener.onRightViewClick(button);
                            break;
                    }
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(button.getWidth(), button.getHeight()));
            // getImage() is used without a null check, so every added button needs an image.
            view.setImageBitmap(button.getImage().getImage());
            buttonLayout.addView(view);
        }
    }

    //adself listener
    public interface OnClickButtonListener {
        void onShareButtonClick(Button button);

        void onBackButtonClick();

        void onRedirectButtonClick(Button button);

        void onResetButtonClick();

        void onLeftViewClick(Button button);

        void onRightViewClick(Button button);

    }
}
