package pl.welravex.nuviplayer.ui.playback;

public interface PlaybackSpeedListener {

    void increasePlaybackSpeed();

    void decreasePlaybackSpeed();
}
