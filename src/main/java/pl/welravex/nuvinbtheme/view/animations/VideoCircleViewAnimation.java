/*
 * Sets a PlayCircleView's angle on each frame, in proportion to animation progress across the span
 * between the view's start and end angles.
 */
package pl.welravex.nuvinbtheme.view.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import pl.welravex.nuvinbtheme.view.widget.PlayCircleView;

public class VideoCircleViewAnimation extends Animation {

    private final PlayCircleView videoCircleView;

    public VideoCircleViewAnimation(PlayCircleView videoCircleView){
        this.videoCircleView = videoCircleView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // This is the swept amount, not an absolute angle: with start 90 and end 270, time 0.5
        // yields 90.
        float angeleToAnimate = interpolatedTime *
                (videoCircleView.getEndAngle() - videoCircleView.getStartAngle());
        videoCircleView.setAngle(angeleToAnimate);
        videoCircleView.requestLayout();
    }
}
