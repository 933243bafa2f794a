/*
 * A ViewPager that follows pinch gestures without taking touches away from its pages. Each
 * intercepted event is copied for later reading and fed to a ScaleGestureDetector, whose onScale
 * step records the latest scale factor; both values are exposed through getters.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.viewpager.widget.ViewPager;

public class AdSelfViewPager extends ViewPager implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Scale factor from the latest onScale step; 0 until the first pinch and not reset when a
     * pinch ends.
     */
    private float pagerScaleGestureDetector = 0f;
    private ScaleGestureDetector scaleGestureDetector;
    private MotionEvent lastMotionEvent;

    public AdSelfViewPager(Context context) {
        super(context);
        init();
    }

    public AdSelfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        pagerScaleGestureDetector = scaleGestureDetector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    private void init() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The previous copy is recycled before it is replaced, so a caller of getLastMotionEvent
        // must not hold the event past the next intercepted touch.
        if (lastMotionEvent != null) {
            lastMotionEvent.recycle();
        }
        lastMotionEvent = MotionEvent.obtain(event);
        scaleGestureDetector.onTouchEvent(event);
        return false; // never intercept; children receive the touch
    }

    public float getPagerScaleGestureDetector() {
        return pagerScaleGestureDetector;
    }

    public MotionEvent getLastMotionEvent() {
        return lastMotionEvent;
    }
}
