/*
 * Lists content kinds; fromName needs an exact, case-sensitive constant name, so "movie", null or
 * unknown names give UNDEFINED.
 */
package pl.welravex.nuviplayer.types;

public enum ContentType {
    UNDEFINED, SERIE, MOVIE, SHORT;

    public static ContentType fromName(String name) {

        if (null != name) {
            for (ContentType contentType : ContentType.values()) {
                if (contentType.name().equals(name)) {
                    return contentType;
                }
            }
        }
        return UNDEFINED;
    }
}
