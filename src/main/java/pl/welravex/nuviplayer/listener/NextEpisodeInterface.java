package pl.welravex.nuviplayer.listener;

/**
 * A single callback for moving on to the next episode.
 */
public interface NextEpisodeInterface {
    void onNextEpisode();
}
