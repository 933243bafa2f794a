/*
 * Lists the three device kinds: smartphone, desktop and tablet.
 */
package pl.welravex.nuviplayer.config;

public enum DeviceType {
    Smartphone,
    Desktop,
    Tablet
}
