/*
 * Lets the user drag, pinch-scale and twist a background view, then writes the resulting geometry
 * into the Background model. onTouchEvent stores the view and feeds each event to the scale, move
 * and rotate detectors in that order; each listener changes the view directly. The model is synced
 * after every move step and at the end of each scale or rotation. The scale step uses a factor
 * read from the pager instead of the ScaleGestureDetector's own, and rotation reads its pointers
 * from the pager's last motion event.
 */
package pl.welravex.adplugin.adself.gestures;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adplugin.adself.AdSelfViewPager;

public class GesturesBackgroundManager {

    /**
     * Marker for "no previous angle", outside the range -180 to 180 that atan2 in degrees can
     * return.
     */
    private static final int OUT_OF_RANGE_DEGREE = 361;
    private final Background background;
    private final AdSelfViewPager adSelfViewPager;
    private float scaleFactor = 1;
    private View view;
    private final ScaleGestureDetector scaleGestureDetector;
    private final MoveGestureDetector moveGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;

    private float dX;
    private float dY;

    private RotateGestureDetector.OnRotateGestureListener onRotateGestureListener = new RotateGestureDetector.OnRotateGestureListener() {
        private float rotationDegree;

        public void onRotateBegin(float rotationDegree) {
            // The angle passed in is ignored here, so the first onRotate uses its own reading as
            // the baseline and rotates the view by zero.
            this.rotationDegree = OUT_OF_RANGE_DEGREE;
        }

        public void onRotateEnd() {
            setViewValue();
        }

        public void onRotate(float rotationDegree) {
            if (this.rotationDegree == OUT_OF_RANGE_DEGREE) {
                this.rotationDegree = rotationDegree;
            }
            // For example, a previous angle of 30 and a new one of 45 turn the view a further 15
            // degrees.
            float rotationDiff = rotationDegree - this.rotationDegree;
            view.setRotation(view.getRotation() + rotationDiff);
            this.rotationDegree = rotationDegree;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float intersectDetector = adSelfViewPager.getPagerScaleGestureDetector();
            // A factor of zero is skipped, so the view is never collapsed to scale 0.
            if (intersectDetector != 0) {
                // Factors add up across scale events; for example, scale 1.5 times a factor of 1.1
                // gives 1.65.
                scaleFactor *= intersectDetector;

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Starting from the view's current scale lets each new pinch continue from where the
            // last one left off.
            scaleFactor = view.getScaleX();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            setViewValue();
        }
    };

    private MoveGestureDetector.OnMoveGestureListener onMoveGestureListener = new MoveGestureDetector.OnMoveGestureListener() {
        @Override
        public void onMove(float x, float y) {
            // A zero-length animation places the view at once; for example, with dX -150, a finger
            // at raw x 300 puts the view's x at 150.
            view.animate()
                    .x(x + dX)
                    .y(y + dY)
                    .setDuration(0)
                    .start();
            setViewValue();
        }

        @Override
        public void onMoveBegin(float x, float y) {
            // Stores the gap between the view's corner and the finger so the grabbed point stays
            // under the finger; a view at x 100 grabbed at raw x 250 gives dX -150.
            dX = view.getX() - x;
            dY = view.getY() - y;
        }

        @Override
        public void onMoveEnd(float x, float y) {
        }
    };

    public GesturesBackgroundManager(Background background, Context context, AdSelfViewPager adSelfViewPager) {
        this.background = background;
        this.adSelfViewPager = adSelfViewPager;
        scaleGestureDetector = new ScaleGestureDetector(context, onScaleGestureListener);
        moveGestureDetector = new MoveGestureDetector(onMoveGestureListener);
        rotateGestureDetector = new RotateGestureDetector(adSelfViewPager, onRotateGestureListener);
    }

    /**
     * getHitRect gives the box in parent coordinates after scale and rotation, so the user size
     * and "real" corner describe what is shown on screen. getX and getY give the untransformed
     * position. All values are truncated to int.
     */
    private void setViewValue() {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        int height = bounds.height();
        int width = bounds.width();

        background.setUserHeight(height);
        background.setUserWidth(width);
        background.setUserY((int) view.getY());
        background.setUserX((int) view.getX());
        background.setUserRealY(bounds.top);
        background.setUserRealX(bounds.left);
        background.setRotation(view.getRotation());
        background.setScale(view.getScaleX());
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        // Must be set before the detectors run, because every listener reads this field.
        this.view = view;
        scaleGestureDetector.onTouchEvent(event);
        moveGestureDetector.onTouchEvent(event);
        rotateGestureDetector.onTouchEvent(event);
        return false;
    }
}
