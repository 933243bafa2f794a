package pl.welravex.nuvinbtheme.model;

/**
 * Colour sets of the player theme, as ARGB ints: the two ends of the seek bar gradient and the
 * colour of a chosen menu item.
 */
public enum ThemeTypeColor {
    LIGHT_BLUE(0xFF1E88E5, 0xFF4FC3F7, 0xFF4FC3F7);

    private final int colorSeekbarStart;
    private final int colorSeekbarEnd;
    private final int colorMenuItem;

    ThemeTypeColor(int colorSeekbarStart, int colorSeekbarEnd, int colorMenuItem) {
        this.colorSeekbarStart = colorSeekbarStart;
        this.colorSeekbarEnd = colorSeekbarEnd;
        this.colorMenuItem = colorMenuItem;
    }

    public int getColorSeekbarStart() {
        return colorSeekbarStart;
    }

    public int getColorSeekbarEnd() {
        return colorSeekbarEnd;
    }

    public int getColorMenuItem() {
        return colorMenuItem;
    }
}
