package pl.welravex.nuviplayer.ui.theme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Locale;

/**
 * A full-screen dialog of the player (continue watching, 18+) that the back key cancels.
 */
public abstract class BaseCancelableDialogFragment extends DialogFragment implements View.OnClickListener {

    public static String TAG = BaseCancelableDialogFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        setCancelable(true);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour on; e.g. 95 gives "1:35", 3725 "1:02:05".
     */
    protected String getTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    /**
     * Loads the image as the view's background; a null url or view leaves it as it is.
     */
    protected void setBackgroundFromUrl(String url, View view) {
        if (url == null || view == null) {
            return;
        }
        Glide.with(view).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
