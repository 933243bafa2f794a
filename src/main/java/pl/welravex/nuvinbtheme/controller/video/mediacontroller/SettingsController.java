/*
 * Opens the theme's main settings dialog sized and placed over NuviView, using the player control
 * and the custom media controller. The per-setting submenu callback is empty, so only the main
 * menu opens from here.
 */
package pl.welravex.nuvinbtheme.controller.video.mediacontroller;

import android.graphics.Rect;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuvinbtheme.view.fragment.settings.SettingsMainDialogFragment;
import pl.welravex.nuviplayer.listener.out.ui.video.SettingsOutListener;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.SettingsTypes;
import pl.welravex.nuviplayer.utils.NuviUtils;

public class SettingsController implements SettingsOutListener {

    private final ViewComponents viewComponents;

    /**
     * Package-private, so only classes in this package, such as MediaController, can create it.
     */
    SettingsController(ViewComponents viewComponents) {
        this.viewComponents = viewComponents;
    }

    /**
     * Starts main settings menu.
     *
     * @param activity             Activity.
     * @param playerControl        Object that implements MediaController.MediaPlayerControl interface.
     * @param availableSettingsMenu List of SettingsTypes.
     */
    @Override
    public void startMainSettingsMenu(AppCompatActivity activity,
            android.widget.MediaController.MediaPlayerControl playerControl,
            List<SettingsTypes> availableSettingsMenu) {
        // Width, height and screen rectangle of NuviView are read at call time so the dialog
        // covers the current player area; an unmeasured view gives 0 sizes.
        int width = viewComponents.getNuviView().getMeasuredWidth();
        int height = viewComponents.getNuviView().getMeasuredHeight();
        Rect view = NuviUtils.getViewLocation(viewComponents.getNuviView());

        // The dialog receives the player control, the custom media controller, the list of menu
        // types to offer, the geometry read above and the colour scheme from ViewComponents.
        SettingsMainDialogFragment dialogFragment = SettingsMainDialogFragment
                .newInstance(playerControl, viewComponents.getCustomMediaController(),
                        availableSettingsMenu, width, height, view, viewComponents.getThemeTypeColor());
        // Shown under SettingsMainDialogFragment.TAG through a new transaction on the given
        // activity's support fragment manager.
        dialogFragment.show(activity.getSupportFragmentManager().beginTransaction(),
                SettingsMainDialogFragment.TAG);
    }

    /**
     * Starts submenu for particular settings.
     *
     * @param activity        Activity.
     * @param playerControl   Object that implements MediaController.MediaPlayerControl interface.
     * @param availableValues List of SettingsObject.
     */
    @Override
    public void startSettingsMenu(AppCompatActivity activity,
            android.widget.MediaController.MediaPlayerControl playerControl,
            List<SettingsObject> availableValues, SettingsType keyType) {

    }
}
