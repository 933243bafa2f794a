/*
 * Turns touches on a button into three callbacks: single tap, long press and release after a long
 * press. Taps come from GestureDetectorCompat's onSingleTapUp. Long presses use their own 800 ms
 * rule, which compares each event's time with the time of its gesture's down. The isLongPress flag
 * makes onLongPress fire once per hold and lets onLongPressUp fire only after it. Each call to
 * onTouchEvent stores the button so that the tap callback, which gets no button from the detector,
 * can report it.
 */
package pl.welravex.adplugin.adself.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import pl.welravex.adoceanvastlib.model.adself.Button;

public class AnimationButtonGestureDetector {

    public static final int TIME_TO_LONG_CLICK = 800;
    private final GestureDetectorCompat gestureDetectorCompat;
    private OnAnimationButtonGestureListener onAnimationButtonGestureListener;
    private boolean isLongPress;
    private Button shutterButton;

    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A completed tap clears any long-press state left from before, so a later release
            // does not report a stale hold.
            isLongPress = false;
            onAnimationButtonGestureListener.onSingleTapUp(shutterButton);
            return false;
        }
    };

    public AnimationButtonGestureDetector(Context context, OnAnimationButtonGestureListener onAnimationButtonGestureListener) {
        this.onAnimationButtonGestureListener = onAnimationButtonGestureListener;
        gestureDetectorCompat = new GestureDetectorCompat(context, simpleOnGestureListener);
    }

    public boolean onTouchEvent(View v, MotionEvent event, Button shutterButton) {
        this.shutterButton = shutterButton;
        gestureDetectorCompat.onTouchEvent(event);
        // Only events at least 800 ms after the down take part; for example, a down at 1000 and a
        // move at 1850 give 850 and start the hold, while an up at 1500 gives 500 and is ignored
        // here.
        if (event.getEventTime() - event.getDownTime() >= TIME_TO_LONG_CLICK) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    buttonLongClick(v, shutterButton);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    buttonLongUp(v, shutterButton);
                    break;
                default:
                    break;
            }
        }
        // Always reports the event as handled, whatever the outcome.
        return true;
    }

    private void buttonLongUp(View v, Button shutterButton) {
        if (isLongPress) {
            isLongPress = false;
            onAnimationButtonGestureListener.onLongPressUp(v, shutterButton);
        }
    }


    private void buttonLongClick(View v, Button shutterButton) {
        // Many move events pass the threshold during one hold, so only the first one notifies the
        // listener.
        if (!isLongPress) {
            onAnimationButtonGestureListener.onLongPress(v, shutterButton);
        }
        isLongPress = true;
    }

    public interface OnAnimationButtonGestureListener {

        void onSingleTapUp(Button button);

        void onLongPress(View v, Button button);

        void onLongPressUp(View v, Button button);
    }
}
