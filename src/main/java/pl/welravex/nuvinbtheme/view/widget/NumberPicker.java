package pl.welravex.nuvinbtheme.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The platform's wheel picker with its own divider pair: two lines of dividerThickness px,
 * dividerDistance px apart, centred on the chosen row and drawn in the chosen text colour. Sizes
 * are set in sp and read in px, as with TextView. The listeners get this picker and the
 * platform's scroll states (0 idle, 1 touch scroll, 2 fling).
 */
public class NumberPicker extends android.widget.NumberPicker {

    private final Paint dividerPaint = new Paint();
    private int dividerDistance;
    private int dividerThickness;
    private OnValueChangeListener onValueChangeListener;
    private OnScrollListener onScrollListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerDistance = (int) toPx(48);
        dividerThickness = (int) toPx(1);
        dividerPaint.setColor(0xFFFFFFFF);
        setSelectionDividerHeight(0);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(NumberPicker.this, oldVal, newVal);
                }
            }
        });
        super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChange(NumberPicker.this, scrollState);
                }
            }
        });
    }

    @Override
    public void setTextSize(float textSizeSp) {
        super.setTextSize(toPx(textSizeSp));
    }

    public int getDividerDistance() {
        return dividerDistance;
    }

    public void setDividerDistance(int dividerDistanceSp) {
        dividerDistance = (int) toPx(dividerDistanceSp);
        invalidate();
    }

    public int getDividerThickness() {
        return dividerThickness;
    }

    public void setDividerThickness(int dividerThicknessSp) {
        dividerThickness = (int) toPx(dividerThicknessSp);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        setTextColor(color);
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = (getHeight() - dividerDistance) / 2f;
        float bottom = top + dividerDistance;
        canvas.drawRect(getPaddingLeft(), top - dividerThickness, getWidth() - getPaddingRight(), top, dividerPaint);
        canvas.drawRect(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + dividerThickness, dividerPaint);
    }

    private float toPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        void onScrollStateChange(NumberPicker view, int scrollState);
    }
}
