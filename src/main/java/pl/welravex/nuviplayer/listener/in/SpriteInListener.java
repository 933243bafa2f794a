package pl.welravex.nuviplayer.listener.in;

import pl.welravex.nuviplayer.types.Sprite;
import pl.welravex.nuviplayer.video.playlist.movie.SpriteConfig;

/**
 * Supplies sprites. Live URLs need position, move duration and time shift; VOD URLs need only the
 * duration.
 */
public interface SpriteInListener {

    String getDefaultLiveSpriteUrl(final long correctPosition, final long moveDuration, final long timeShift);

    String getDefaultVodSpriteUrl(final long duration);

    Sprite getDefaultSpriteData();

    SpriteConfig getCurrentSpriteConfig();

}
