/*
 * Shows a dialog for choosing one option of a single settings type, such as quality, subtitle or
 * lector. newInstance stores the values, the type, the settings listener taken from the media
 * controller, and optional window geometry directly on the instance. onCreateView passes the
 * layout, values and type to the base class's createView, which builds the content.
 */
package pl.welravex.nuvinbtheme.view.fragment.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.view.fragment.utils.BaseScrollingDialogFragment;
import pl.welravex.nuvinbtheme.view.widget.CustomMediaController;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;

public class GenericDialogFragment extends BaseScrollingDialogFragment {
    public final static String TAG = GenericDialogFragment.class.getSimpleName();
    private List<SettingsObject> values;
    private SettingsType type;

    /**
     * Window size and location are applied only when width, height and location are all non-null;
     * if any one is missing, the base class's own window settings are used unchanged.
     */
    public static GenericDialogFragment newInstance(CustomMediaController customMediaController, List<SettingsObject> values,
                                                    SettingsType type, Integer width, Integer height, Rect location,
                                                    ThemeTypeColor themeTypeColor) {
        GenericDialogFragment f = new GenericDialogFragment();
        f.settingsInListener = customMediaController.getSettingsInListener();
        f.values = values;
        f.type = type;
        if (height != null && width != null && location != null) {
            f.setWindowWidth(width);
            f.setWindowHeight(height);
            f.setWindowLocation(location);
        }
        f.themeTypeColor = themeTypeColor;
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every settings type shares the same layout; what differs per type comes only from values
        // and type.
        return createView(inflater, container, R.layout.nb_generic_fragment_dialog, values, type);
    }


}
