/*
 * Opens settings menus on an activity with the player's control interface. The main menu takes a
 * list of setting types, and the per-type menu takes the option objects for one chosen
 * SettingsType.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.SettingsTypes;

public interface SettingsOutListener {
    void startMainSettingsMenu(AppCompatActivity activity, MediaController.MediaPlayerControl mediaPlayerControl, List<SettingsTypes> settingsTypes);
    void startSettingsMenu(AppCompatActivity activity, MediaController.MediaPlayerControl mediaPlayerControl, List<SettingsObject> settingsObjects, SettingsType type);
}
