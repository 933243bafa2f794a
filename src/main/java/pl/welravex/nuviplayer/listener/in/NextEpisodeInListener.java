package pl.welravex.nuviplayer.listener.in;

import pl.welravex.nuviplayer.types.NextEpisodeState;

/**
 * A recommendation click carries the position of the clicked item.
 */
public interface NextEpisodeInListener {

    void nextEpisodeSetStatus(NextEpisodeState state);

    void nextEpisodeRecommendationClicked(int position);

    void onNextEpisodeBackToVideo();
}
