/*
 * Animates a view's layout width and height from start values to end values over one second,
 * re-laying out the view on every frame. Each frame writes the interpolated size into the view's
 * existing layout params. Margins stored by the public setMargins are written on every frame as
 * fixed values, not interpolated, and only when the params support margins. Call setMargins before
 * the animation starts so the first frame already uses them.
 */
package pl.welravex.nuvinbtheme.view.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MainVideoLayoutAnimation extends Animation {
    private final View view;

    private final float toHeight;
    private final float toWidth;
    private final float fromHeight;
    private final float fromWidth;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public MainVideoLayoutAnimation(View view, float toHeight, float toWidth, float fromHeight, float fromWidth) {
        this.view = view;
        this.toHeight = toHeight;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.fromWidth = fromWidth;
        setDuration(1000);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        marginLeft = (int) left;
        marginTop = (int) top;
        marginRight = (int) right;
        marginBottom = (int) bottom;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float height = toHeight;
        final float heightFrom = fromHeight;
        final float width = toWidth;
        final float widthFrom = fromWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Linear blend: with fromHeight 200, toHeight 600 and interpolatedTime 0.25, height is 200
        // + 400 × 0.25 = 300, and the int cast drops any fraction.
        params.height = (int) (heightFrom + ((height - heightFrom) * interpolatedTime));
        params.width = (int) (widthFrom + ((width - widthFrom) * interpolatedTime));
        setMargins(params);
        view.requestLayout();
    }
    private void setMargins(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
    }

}
