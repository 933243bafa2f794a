/*
 * Follows the angle of the line between the first two pointers and reports when it begins, each
 * new angle and when it ends. It reads the pointers from the pager's last motion event, not from
 * the event passed in. A rotation counts only while both events have at least two pointers.
 * Lifting one finger resets the state without ending, so the next pair starts again with
 * onRotateBegin; only the final up sends onRotateEnd.
 */
package pl.welravex.adplugin.adself.gestures;

import android.view.MotionEvent;

import pl.welravex.adplugin.adself.AdSelfViewPager;

public class RotateGestureDetector {

    private OnRotateGestureListener onRotateGestureListener;
    private boolean isRotatingStarted;
    private float rotation = 0;
    private final AdSelfViewPager viewPager;

    public RotateGestureDetector(AdSelfViewPager viewPager, OnRotateGestureListener onRotateGestureListener) {
        this.onRotateGestureListener = onRotateGestureListener;
        this.viewPager = viewPager;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Must not be null on a move event, because its pointer count is read without a check.
        MotionEvent lastMotionEvent = viewPager.getLastMotionEvent();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && lastMotionEvent.getPointerCount() > 1) {
                    rotation = rotation(viewPager.getLastMotionEvent());
                    if (!isRotatingStarted) {
                        isRotatingStarted = true;
                        onRotateGestureListener.onRotateBegin(rotation);
                    } else {
                        onRotateGestureListener.onRotate(rotation);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isRotatingStarted = false;
                // Sent on every final up, even when no rotation began, so the listener may sync
                // state after a plain drag.
                onRotateGestureListener.onRotateEnd();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted pointer ends this pair, so the next pair starts with onRotateBegin.
                isRotatingStarted = false;
                break;
            default:
                break;
        }
        return false;
    }

    private float rotation(MotionEvent event) {
        // For example, pointer 0 at (200,100) and pointer 1 at (100,100) give dx 100 and dy 0, so
        // 0 degrees; moving pointer 0 to (100,200) gives dx 0 and dy 100, so 90 degrees. Because
        // screen y grows downward, positive angles turn clockwise.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public interface OnRotateGestureListener {
        void onRotateBegin(float rotationDegree);

        void onRotateEnd();

        void onRotate(float rotationDegree);
    }
}
