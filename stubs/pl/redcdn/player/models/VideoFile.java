// Stand-in for pl.redcdn.player.models.VideoFile, the media that the media player library (a
// renderer, not served) is asked to play. Types: 0 DASH, 2 HLS, 3 a plain file, 10 a stream or a
// serialized playlist, 11 an array of streams (position picks one).
package pl.redcdn.player.models;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class VideoFile {
    private final Uri uri;
    private final int type;
    private Map<String, String> requestHeaders = new HashMap<>();
    private int position;

    public VideoFile(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
