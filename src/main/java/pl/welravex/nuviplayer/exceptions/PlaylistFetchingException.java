package pl.welravex.nuviplayer.exceptions;

/**
 * Unchecked, so callers need not declare it; it has no message or cause.
 */
public class PlaylistFetchingException extends RuntimeException {
}
