/*
 * Product placement phases: none, during or after.
 */
package pl.welravex.nuviplayer.types;

public enum ProductPlacementType {
    NONE,
    DURING,
    POST
}
