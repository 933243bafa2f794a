/*
 * Maps each cast media kind (main video, ad or none) to its string code.
 */
package pl.welravex.chromecast.model

enum class CastMediaType(var type: String) {
    /**
     * Main video
     */
    CAST_MATERIAL("main"),

    /**
     * Ad playback
     */
    CAST_ADVERTISEMENT("advert"),

    CAST_NONE("none");
}
