package pl.welravex.nuviplayer.listener.in;

/**
 * Start and completion carry positions; a revert carries none.
 */
public interface VideoSeekingInListener {

    void onSeekingStarted(long startSeekPosition);

    void onSeekingCompleted(long currentPosition);

    void onSeekingReverted();
}
