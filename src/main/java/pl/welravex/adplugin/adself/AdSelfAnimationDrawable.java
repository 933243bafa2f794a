/*
 * Frame animation that counts the frames it steps through and, once the count reaches
 * framesNumber, stops stepping and tells the listener which view finished. While paused the
 * counter keeps rising but the shown frame stays put; continueAnimationFromLastPosition replays
 * that many steps to catch up.
 */
package pl.welravex.adplugin.adself;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AdSelfAnimationDrawable extends AnimationDrawable {
    private View view;
    private boolean pauseAnimation;
    private int animationCounter;
    private int framesNumber;
    private AdSelfAnimationListener adSelfAnimationListener;

    public AdSelfAnimationDrawable(View view, int framesNumber, AdSelfAnimationListener adSelfAnimationListener){
        this.view = view;
        this.framesNumber = framesNumber;
        this.adSelfAnimationListener = adSelfAnimationListener;
    }

    @Override
    public void run() {
        // Each call raises the counter; at the limit super.run is no longer called, so this call
        // schedules no next frame and every later call only fires the listener.
        if(animationCounter != framesNumber) {
            animationCounter++;
            if(!pauseAnimation) {
                super.run();
            }
        }else{
            if(adSelfAnimationListener != null){
                adSelfAnimationListener.adSelfAnimationEnd(view);
            }
        }
    }

    public void pauseAnimation(){
        pauseAnimation = true;
    }

    public void continueAnimationFromLastPosition(){

        // The count is saved before stop, and that many super.run calls then move the animation
        // forward frame by frame.
        int animationCounterTmp = animationCounter;
        stop();
        for (int i = 0; i < animationCounterTmp; i++) {
            super.run();
        }
        pauseAnimation = false;
    }

    public void resetAnimation(){
        if(!pauseAnimation) {
            animationCounter = 0;
        }
    }

    public int getAnimationCounter() {
        // Returns the index of the last counted frame, never below 0: a counter of 3 gives 2 and a
        // counter of 0 gives 0.
        int animation =  animationCounter - 1;
        return animation < 0 ? 0 : animation;
    }

    public boolean isAnimationPause() {
        return pauseAnimation;
    }

    public interface AdSelfAnimationListener{
        void adSelfAnimationEnd(View view);
    }


}
