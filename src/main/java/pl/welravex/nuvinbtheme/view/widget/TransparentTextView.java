package pl.welravex.nuvinbtheme.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose letters are cut out of its background, so what lies behind shows through
 * them.
 */
public class TransparentTextView extends TextView {

    private Drawable cutBackground;

    public TransparentTextView(Context context) {
        super(context);
        takeBackground();
    }

    public TransparentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        takeBackground();
    }

    public TransparentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        takeBackground();
    }

    private void takeBackground() {
        cutBackground = getBackground();
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cutBackground == null) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        cutBackground.setBounds(0, 0, getWidth(), getHeight());
        cutBackground.draw(canvas);
        getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        super.onDraw(canvas);
        getPaint().setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
