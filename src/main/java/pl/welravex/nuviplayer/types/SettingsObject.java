/*
 * One option in a quality, subtitle or lecture settings list: an id, a display name, a short
 * abbreviation and whether it is the current choice. The constructor derives the abbreviation from
 * the raw name first and, for lecture tracks only, then replaces the name with a language display
 * name. Apart from the current flag, everything is fixed at construction.
 */
package pl.welravex.nuviplayer.types;

import android.text.TextUtils;

import java.util.Locale;

import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.R;

public class SettingsObject {

    private final String id;
    private final SettingsType settingsType;
    private final String name;
    private final String abbrev;
    private boolean current;

    public SettingsObject(SettingsType settingsType, String id, String name, boolean current) {
        this.settingsType = settingsType;
        this.id = id;
        // Uses the raw name, so for LECTURE the abbreviation keeps the original code (for example
        // "en") while the name below becomes a display language.
        this.abbrev = setAbbrev(settingsType, name);
        this.current = current;
        // For LECTURE, the name argument is treated as a language code; other types keep it
        // unchanged.
        this.name = SettingsType.LECTURE.equals(settingsType) ? getTrackName(id, name) : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return current;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public SettingsType getSettingsType() {
        return settingsType;
    }

    /**
     * The only mutable field, so the current choice in a list can be switched in place.
     */
    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Returns name of track
     *
     * @param id           of track
     * @param languageCode language code
     * @return name of language or ID if String languageCode is empty
     */
    private String getTrackName(String id, String languageCode) {
        // String concatenation turns a null id into "null"; an empty or null code keeps the id.
        // Otherwise the code goes through Locale, so "en" yields the default locale's name for
        // English, e.g. "English".
        String name = "" + id;
        if (!TextUtils.isEmpty(languageCode)) {
            Locale locale = new Locale(languageCode);
            name = locale.getDisplayLanguage();
        }
        return name;
    }

    /**
     * For LECTURE the name is returned as is. For SUBTITLE and QUALITY it is compared, ignoring
     * case, with each known label fetched through NuviApp.getString, and the matching short label
     * is returned. No match, a null name or any other type gives null.
     */
    private String setAbbrev(SettingsType settingsType, String languageName) {
        String abbrev = null;

        if (SettingsType.LECTURE.equals(settingsType)) {
            abbrev = languageName;
        } else if (SettingsType.SUBTITLE.equals(settingsType)) {
            if (NuviApp.getString(R.string.core_subtitle_none).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_subtitle_none_ab);
            } else if (NuviApp.getString(R.string.core_subtitle_en).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_subtitle_en_ab);
            } else if (NuviApp.getString(R.string.core_subtitle_pl).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_subtitle_pl_ab);
            } else if (NuviApp.getString(R.string.core_subtitle_sv).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_subtitle_sv_ab);
            }

        } else if (SettingsType.QUALITY.equals(settingsType)) {
            if (NuviApp.getString(R.string.core_quality_auto).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_auto_ab);
            } else if (NuviApp.getString(R.string.core_quality_lowest).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_lowest_ab);
            } else if (NuviApp.getString(R.string.core_quality_low).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_low_ab);
            } else if (NuviApp.getString(R.string.core_quality_medium).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_medium_ab);
            } else if (NuviApp.getString(R.string.core_quality_high).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_high_ab);
            } else if (NuviApp.getString(R.string.core_quality_highest).equalsIgnoreCase(languageName)) {
                abbrev = NuviApp.getString(R.string.core_quality_highest_ab);
            }
        }

        return abbrev;
    }
}
