package pl.welravex.nuviplayer.gemius;

/**
 * Playback event kinds; LiveMaterialHelper records only PLAY and PAUSE.
 */
public enum EventType {
    PLAY,
    PAUSE,
    STOP,
    CLOSE,
    BUFFER,
    BREAK,
    SEEK,
    COMPLETE,
    SKIP,
    NEXT,
    PREV,
    CHANGE_VOL,
    CHANGE_QUAL,
    CHANGE_RES;
}
