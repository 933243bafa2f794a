package pl.welravex.nuviplayer.listener.in;

import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;

/**
 * onValueChanged pairs the changed value with its settings type.
 */
public interface SettingsInListener {

    void onSettingsClicked();

    void onSettingClicked(SettingsType settingType);

    void onValueChanged(SettingsObject settingsObject, SettingsType type);

}
