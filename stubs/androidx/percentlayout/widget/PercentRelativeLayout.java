// Stand-in for androidx.percentlayout.widget.PercentRelativeLayout (AndroidX percentlayout, not
// served from Maven Central): a RelativeLayout whose children may size themselves as a share of
// the layout's inner width or height, set in XML (app:layout_widthPercent="3%") or through
// LayoutParams.getPercentLayoutInfo().
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                PercentLayoutInfo info = ((LayoutParams) child.getLayoutParams()).getPercentLayoutInfo();
                if (info.widthPercent >= 0) {
                    child.getLayoutParams().width = Math.round(width * info.widthPercent);
                }
                if (info.heightPercent >= 0) {
                    child.getLayoutParams().height = Math.round(height * info.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Shares of the parent's inner size, from 0 to 1; a negative value leaves that side alone. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private final PercentLayoutInfo percentLayoutInfo = new PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentLayoutInfo.widthPercent = readFraction(c, attrs, "layout_widthPercent");
            percentLayoutInfo.heightPercent = readFraction(c, attrs, "layout_heightPercent");
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }

        private static float readFraction(Context c, AttributeSet attrs, String name) {
            int attr = c.getResources().getIdentifier(name, "attr", c.getPackageName());
            if (attr == 0 || attrs == null) {
                return -1f;
            }
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{attr});
            try {
                return a.getFraction(0, 1, 1, -1f);
            } finally {
                a.recycle();
            }
        }
    }
}
