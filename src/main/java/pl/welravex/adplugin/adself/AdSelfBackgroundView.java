/*
 * Image view that remembers a base position and size given through its setters and can return to
 * them. reInitBaseViewAttributes restores x, y, width and height, sets scale to 1 and rotation to
 * BASE_ROTATION_VALUE, undoing any moves, resizing, scaling or rotation applied since. On detach
 * it drops its image and touch listener.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AdSelfBackgroundView extends AppCompatImageView {
    public static final int BASE_ROTATION_VALUE = 0;

    private int baseX;
    private int baseY;
    private int width;
    private int height;

    public AdSelfBackgroundView(Context context) {
        super(context);
    }

    public AdSelfBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
    }

    public void setBaseX(int baseX) {
        this.baseX = baseX;
    }

    public void setBaseWidth(int width) {
        this.width = width;
    }

    public void setBaseHeight(int height) {
        this.height = height;
    }

    public void reInitBaseViewAttributes(){
        setX(baseX);
        setY(baseY);
        // Layout params must already exist, so the view has to be in a parent or have params set
        // before this call.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        setScaleX(1);
        setScaleY(1);
        setRotation(AdSelfBackgroundView.BASE_ROTATION_VALUE);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageBitmap(null);
        setImageDrawable(null);
        setOnTouchListener(null);
        super.onDetachedFromWindow();
    }
}
