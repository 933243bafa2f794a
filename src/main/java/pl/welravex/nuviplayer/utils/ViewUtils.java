/*
 * Small view helpers: focusing the first visible view in a list, running a TransitionDrawable
 * forward or back to match focus, and reading the screen's pixel size from resources.
 */
package pl.welravex.nuviplayer.utils;

import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ViewUtils
{

    public static void setFirstVisibleViewFocusable(@NonNull View... views)
    {
        for (View view : views)
        {
            // Only VISIBLE views count, so INVISIBLE and GONE views are skipped. If none is
            // visible, no view is given focus.
            if (view.getVisibility() == View.VISIBLE)
            {
                view.requestFocus();
                break;
            }
        }
    }

    public static void syncTransitionDrawableWithFocus(ImageView imageView, int setupTimeMiles)
    {
        if (imageView != null && imageView.getDrawable() instanceof TransitionDrawable)
        {
            TransitionDrawable drawable = (TransitionDrawable) imageView.getDrawable();
            drawable.setCrossFadeEnabled(true);

            // A focused view runs the transition forward and an unfocused one reverses it, so
            // calling this on every focus change moves the image between its two layers. The
            // duration is in milliseconds.
            if (imageView.hasFocus())
            {
                drawable.startTransition(setupTimeMiles);
            }
            else
            {
                drawable.reverseTransition(setupTimeMiles);
            }
        }
    }

    public static int getScreenHeight(Resources resources)
    {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Resources resources)
    {
        return resources.getDisplayMetrics().widthPixels;
    }
}
