package pl.welravex.nuviplayer.types;

/**
 * Age rating bands. Only the adult band asks the viewer to confirm their age before playback.
 */
public enum RatingType {
    ALL(0, 6, false),
    AGE_7(7, 11, false),
    AGE_12(12, 15, false),
    AGE_16(16, 17, false),
    AGE_18(18, Integer.MAX_VALUE, true);

    private final int minRating;
    private final int maxRating;
    private final boolean warningMessage;

    RatingType(int minRating, int maxRating, boolean warningMessage) {
        this.minRating = minRating;
        this.maxRating = maxRating;
        this.warningMessage = warningMessage;
    }

    public int getMinRating() {
        return minRating;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public boolean isWarningMessage() {
        return warningMessage;
    }
}
