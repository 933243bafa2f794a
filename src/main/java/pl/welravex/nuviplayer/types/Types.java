package pl.welravex.nuviplayer.types;

public class Types {

    private Types() {
    }

    public enum VideoType {
        VOD,
        VOD_DASH,
        VOD_DRM,
        VOD_360,
        VOD_DRM_360,
        VOD_PLAYLIST_PLAYER,
        LIVE_DASH,
        LIVE_HLS,
        LIVE_RTSP
    }

    /**
     * What a NuviView shows; the id is its layoutType attribute.
     */
    public enum ContentType {
        VIDEO(0),
        AD(1);

        private final int id;

        ContentType(int id) {
            this.id = id;
        }

        /**
         * Returns null for an id that names no type (the attribute's default is -1).
         */
        public static ContentType fromId(int id) {
            for (ContentType contentType : values()) {
                if (contentType.id == id) {
                    return contentType;
                }
            }
            return null;
        }
    }
}
