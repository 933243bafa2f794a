/*
 * Image button that shows a static picture and can play a frame animation built from the click
 * images of its AnimatingButton model. initView must come first: it stores the end listener and,
 * for recording or both placements, positions, sizes and images the button and builds the
 * AdSelfAnimationDrawable. startAnimation swaps that drawable in, stopAnimation puts the static
 * bitmap back, and restartAnimation rewinds the frame counter.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.TimeUtils;

public class AdSelfAnimationButton extends AppCompatImageButton {

    private AdSelfAnimationDrawable.AdSelfAnimationListener adselfAnimationListener;
    private AdSelfAnimationDrawable backgroundAnim;
    private AnimatingButton animatingButton;

    public AdSelfAnimationButton(Context context) {
        super(context);
    }

    public void initView(AnimatingButton animatingButton , AdSelfAnimationDrawable.AdSelfAnimationListener adselfAnimationListener){
        this.adselfAnimationListener = adselfAnimationListener;
        // Only the placements a layer page shows, "recording" and "both", set the button up.
        if("recording".equals(animatingButton.getPlacement()) || "both".equals(animatingButton.getPlacement())){
            addAnimationButton(animatingButton);
        }
    }

    private void addAnimationButton(AnimatingButton animatingButton){
        this.animatingButton = animatingButton;
        // Without a main image or a click image the button gets no position, size, picture or
        // animation, and backgroundAnim stays null, so the animation calls do nothing except
        // startAnimation clearing the image.
        if(animatingButton == null || animatingButton.getImage() == null || animatingButton.getOnClickImg() == null){
            return;
        }
        createImgAnimation(animatingButton);
        createImgButton(animatingButton);
    }

    private void createImgAnimation(AnimatingButton animatingButton){
        if(animatingButton.getAnimationDuration() != null) {
            List<BitmapDrawable> animationOnClickList = animatingButton.getImageOnClickList();
            if (animationOnClickList != null && !animationOnClickList.isEmpty()) {

                // The frame count passed here is what the drawable counts before it reports the
                // end to the listener.
                backgroundAnim = new AdSelfAnimationDrawable(this, animationOnClickList.size(), adselfAnimationListener);

                // The total duration is shared out with integer division, so a duration value of
                // 1000 over 3 frames gives 333 per frame.
                int frameduration = TimeUtils.durationToInt(animatingButton.getAnimationDuration()) / animationOnClickList.size();
                for (BitmapDrawable animationOnClick : animationOnClickList) {
                    backgroundAnim.addFrame(animationOnClick, frameduration);
                }
                // Looping is switched on, yet the drawable stops stepping after framesNumber calls
                // to run and then calls the listener.
                backgroundAnim.setOneShot(false);
            }
        }
    }

    private void createImgButton(AnimatingButton animatingButton){
        setX(animatingButton.getX());
        setY(animatingButton.getY());
        setBackgroundColor(Color.TRANSPARENT);

        setLayoutParams(new ViewGroup.LayoutParams(animatingButton.getWidth(), animatingButton.getHeight()));

        setImageBitmap(animatingButton.getImage().getImage());
    }

    /**
     * The drawable is set even when null, which leaves the button with no image.
     */
    public void startAnimation(){
        setImageDrawable(backgroundAnim);
        if(backgroundAnim != null) {
            backgroundAnim.start();
        }
    }

    public void stopAnimation(){
        if(animatingButton != null && animatingButton.getImage() != null) {
            setImageBitmap(animatingButton.getImage().getImage());
        }
        if(backgroundAnim != null) {
            backgroundAnim.stop();
        }
    }

    /**
     * The counter is zeroed only when the drawable is not paused, and the static image is not
     * restored here.
     */
    public void restartAnimation(){
        if(backgroundAnim != null) {
            backgroundAnim.resetAnimation();
            backgroundAnim.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
