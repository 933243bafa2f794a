package pl.welravex.nuviplayer.video.playlist.movie;

/**
 * Parsed from the playlist JSON; nothing reads its content.
 */
public class ProductPlacementDef {
}
