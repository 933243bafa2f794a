package pl.welravex.nuvinbtheme.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A bar that uncovers its background from the left over DURATION ms and then tells its listener.
 * Starting again begins from an empty bar; an interrupted run does not report an end.
 */
public class SimpleProgress extends View {

    /**
     * As long as the credits countdown.
     */
    public static final long DURATION = 15000L;

    private OnProgressListener onProgressListener;
    private ValueAnimator animator;
    private float progress;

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
        if (animator != null) {
            animator.cancel();
        }
        final ValueAnimator run = ValueAnimator.ofFloat(0f, 1f);
        animator = run;
        run.setDuration(DURATION);
        run.setInterpolator(new LinearInterpolator());
        run.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        run.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animator == run && onProgressListener != null) {
                    onProgressListener.onProgressEnded();
                }
            }
        });
        progress = 0f;
        run.start();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    public interface OnProgressListener {
        void onProgressEnded();
    }
}
