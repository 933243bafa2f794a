/*
 * The three kinds of settings an option can belong to.
 */
package pl.welravex.nuviplayer.types;

public enum SettingsType {

    QUALITY, SUBTITLE, LECTURE
}
