package pl.welravex.nuvinbtheme.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuvinbtheme.view.fragment.error.Dialog18InfoFragment;
import pl.welravex.nuvinbtheme.view.fragment.error.ErrorDialogFragment;
import pl.welravex.nuvinbtheme.view.fragment.settings.GenericDialogFragment;
import pl.welravex.nuvinbtheme.view.fragment.settings.SettingsMainDialogFragment;
import pl.welravex.nuviplayer.ui.theme.BaseCancelableDialogFragment;

/**
 * Helpers for the theme's dialogs.
 */
public class DialogFragmentUtils {

    /**
     * Tags under which the theme and the player show their dialogs.
     */
    private static final String[] DIALOG_TAGS = {
            ErrorDialogFragment.TAG,
            Dialog18InfoFragment.TAG,
            SettingsMainDialogFragment.TAG,
            GenericDialogFragment.TAG,
            BaseCancelableDialogFragment.TAG,
            "sleep_mode"
    };

    /**
     * The system's status bar height, or the given value when the system names none.
     */
    public static int getStatusBarHeight(Activity activity, int defaultHeight) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : defaultHeight;
    }

    /**
     * Pauses playback that resumes while one of the dialogs is still up (not one on its way out).
     */
    public static void checkIfDialogsAreShowingAndPause(AppCompatActivity activity, ViewComponents viewComponents) {
        if (activity == null || viewComponents == null || viewComponents.getCustomMediaController() == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        for (String tag : DIALOG_TAGS) {
            Fragment dialog = fragmentManager.findFragmentByTag(tag);
            if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
                MediaController.MediaPlayerControl player = viewComponents.getCustomMediaController().getMediaPlayerControl();
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                return;
            }
        }
    }

    /**
     * Shows in a dialog the icon of a media controller button, widthPx square, with the given
     * click action.
     */
    public static void enableIconFromMenuController(ImageButton source, ImageButton target, int widthPx, View.OnClickListener listener) {
        target.setImageDrawable(source.getDrawable());
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = widthPx;
        params.height = widthPx;
        target.setLayoutParams(params);
        target.setVisibility(View.VISIBLE);
        target.setOnClickListener(listener);
    }
}
