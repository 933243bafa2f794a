/*
 * Animates only a view's width, from the width it had when the animation was built to a target
 * width, setting layout params and requesting layout on each frame.
 */
package pl.welravex.nuvinbtheme.view.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private final View view;
    private final int startWidth;
    private int targetWidth;

    public ResizeAnimation(View v, int targetWidth) {
        this.view = v;
        this.targetWidth = targetWidth;
        // The start width is read once here, so the view must already be laid out; getWidth
        // returns 0 before layout.
        startWidth = v.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int)(startWidth + (targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * The target is read on every frame, so changing it while the animation runs redirects the
     * remaining frames, which still start from the fixed start width.
     */
    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
