package pl.welravex.nuvinbtheme.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that uncovers its background from the left over DURATION ms and then tells its listener.
 * Starting again begins from an empty bar and drops the pending end. The end is timed on the
 * clock, not by drawing, so it comes also when the bar is not drawn or animations are off.
 */
public class SimpleProgress extends View {

    /**
     * As long as the credits countdown.
     */
    public static final long DURATION = 15000L;

    private OnProgressListener onProgressListener;
    private long startTime = -1;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (onProgressListener != null) {
                onProgressListener.onProgressEnded();
            }
        }
    };

    public SimpleProgress(Context context) {
        super(context);
    }

    public SimpleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void startProgress() {
        removeCallbacks(end);
        startTime = SystemClock.uptimeMillis();
        postDelayed(end, DURATION);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float progress = startTime < 0 ? 0f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        super.draw(canvas);
        canvas.restore();
        if (progress < 1f && startTime >= 0) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(end);
    }

    public interface OnProgressListener {
        void onProgressEnded();
    }
}
