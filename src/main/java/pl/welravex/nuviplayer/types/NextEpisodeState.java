/*
 * Three display states for the next-episode element.
 */
package pl.welravex.nuviplayer.types;

public enum NextEpisodeState {

    NOT_STARTED,
    SHOWN,
    HIDDEN
}
