package pl.welravex.nuviplayer.listener.in;

/**
 * isPlaying carries the new playing state after a play click.
 */
public interface PlayClickedInListener {

    void onPlayingStateChanged(boolean isPlaying);
}
