/*
 * Pairs one settings kind with its list of options, both set once in the constructor; the list is
 * stored as given.
 */
package pl.welravex.nuviplayer.types;

import java.util.List;

public class SettingsTypes {

    private final SettingsType type;
    private final List<SettingsObject> typeList;

    public SettingsTypes(SettingsType type, List<SettingsObject> typeList) {
        this.type = type;
        this.typeList = typeList;
    }

    public SettingsType getType() {
        return type;
    }

    public List<SettingsObject> getTypeList() {
        return typeList;
    }
}
