/*
 * Screen modes; fromId matches the ordinal, so 0 gives FULLSCREEN, 1 PART_SCREEN and any other id
 * null.
 */
package pl.welravex.nuviplayer.types;

public enum ScreenSize {

    FULLSCREEN, PART_SCREEN;

    public static ScreenSize fromId(int id) {

        for (ScreenSize screenSize : ScreenSize.values()) {
            if (screenSize.ordinal() == id) {
                return screenSize;
            }
        }
        return null;
    }
}
