package pl.welravex.nuviplayer.video.seek;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class changes the playback speed and stores its value. Responsibility of this class is to
 * increase or decrease the value of playback speed
 */
public class PlaybackSpeedChanger {

    public static final int FIRST_INCREASED_PLAYBACK = 2;
    public static final int FIRST_DECREASED_PLAYBACK = -2;
    public static final int INITIAL_VALUE = 1;

    /**
     * Holds 1 for normal playback or one value from the two lists below. The sign gives the
     * direction.
     */
    private int playbackSpeed = INITIAL_VALUE;

    private final List<Integer> increasedPlaybackSpeeds;
    private final List<Integer> decreasedPlaybackSpeeds;

    public PlaybackSpeedChanger() {
        this.increasedPlaybackSpeeds = Collections.unmodifiableList(Arrays.asList(
                FIRST_INCREASED_PLAYBACK, 4, 8, 16, 32));

        this.decreasedPlaybackSpeeds = Collections.unmodifiableList(Arrays.asList(
                FIRST_DECREASED_PLAYBACK, -4, -8, -16, -32));
    }

    /**
     * Method increases the playback speed for next available value or to first value when reaches last increase.
     * For example:
     * -> playbackSpeed = 2x, result: playbackSpeed = 4x
     * -> playbackSpeed = 32x, result: playbackSpeed = 2x
     */
    public void increaseSpeed() {
        // Leaving rewind jumps straight to 2x instead of stepping through the forward list.
        if (playbackSpeed < 0) {
            playbackSpeed = FIRST_INCREASED_PLAYBACK;
        } else {
            assignNextOrFirstIfLast(increasedPlaybackSpeeds);
        }
    }

    /**
     * Method decreases the playback speed for next available value or to first value when reaches last decrease.
     * For example:
     * -> playbackSpeed = -2x, result: playbackSpeed = -4x
     * -> playbackSpeed = -32x, result: playbackSpeed = -2x
     */
    public void decreaseSpeed() {
        // Leaving forward or normal playback jumps straight to -2x.
        if (playbackSpeed > 0) {
            playbackSpeed = FIRST_DECREASED_PLAYBACK;
        } else {
            assignNextOrFirstIfLast(decreasedPlaybackSpeeds);
        }
    }

    /**
     * Steps to the next value, wrapping from the last to the first. A value not in the list, such
     * as 1 or a speed of the other direction, gives the first. For example, 8 -> 16 and 32 -> 2.
     */
    private void assignNextOrFirstIfLast(List<Integer> playbackSpeedForward) {
        int index = playbackSpeedForward.indexOf(playbackSpeed);

        if (index == playbackSpeedForward.size() - 1 || index < 0) {
            playbackSpeed = playbackSpeedForward.get(0);
        } else if (index < playbackSpeedForward.size()) {
            playbackSpeed = playbackSpeedForward.get(index + 1);
        }
    }

    public int getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * Method sets the default value of playback speed
     */
    public void reset() {
        playbackSpeed = INITIAL_VALUE;
    }
}
