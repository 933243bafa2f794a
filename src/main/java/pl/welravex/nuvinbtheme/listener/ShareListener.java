package pl.welravex.nuvinbtheme.listener;

import pl.welravex.nuvinbtheme.model.MovieInfoTheme;

public interface ShareListener {
    void onShareClick(MovieInfoTheme movieInfo);
}
