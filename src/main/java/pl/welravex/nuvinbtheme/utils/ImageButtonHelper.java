package pl.welravex.nuvinbtheme.utils;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

/**
 * Tints an image button's icon.
 */
public class ImageButtonHelper {

    /**
     * Multiplies by white and adds white, so every visible pixel of the icon turns white.
     */
    public static final ColorFilter WHITE_COLOR_FILTER = new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF);

    /**
     * A button without an icon is left as it is.
     */
    public static void filterButton(ImageButton button, ColorFilter colorFilter) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(colorFilter);
            button.invalidate();
        }
    }
}
