/*
 * Reports single-finger dragging in raw screen coordinates: it begins on the first down, moves
 * while the down pointer is still at index 0, and ends on the final up. It switches on the
 * unmasked getAction, so extra fingers going down or up fall to the default branch and change
 * nothing.
 */
package pl.welravex.adplugin.adself.gestures;

import android.view.MotionEvent;

public class MoveGestureDetector {

    public static final int FIRST_FINGER_POINTER_INDEX = 0;

    private OnMoveGestureListener onMoveGestureListener;
    private int actionDownPointerId;

    public MoveGestureDetector(OnMoveGestureListener onMoveGestureListener) {
        this.onMoveGestureListener = onMoveGestureListener;
    }

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDownPointerId = event.getPointerId(0);
                onMoveGestureListener.onMoveBegin(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // If the first finger lifts while another stays down, index 0 then holds a
                // different pointer id, and moves stop being reported until a new down.
                if (actionDownPointerId == event.getPointerId(FIRST_FINGER_POINTER_INDEX)) {
                    onMoveGestureListener.onMove(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                onMoveGestureListener.onMoveEnd(event.getRawX(), event.getRawY());
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnMoveGestureListener {
        void onMove(float x, float y);

        void onMoveBegin(float x, float y);

        void onMoveEnd(float x, float y);
    }
}
