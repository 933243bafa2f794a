// Stand-in for pl.redcdn.player.models.RedPlaylist, a list of streams that the media player library
// (a renderer, not served) plays one after another. serialize() gives the JSON array of their URLs
// that the player takes as the media of a type 10 VideoFile.
package pl.redcdn.player.models;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class RedPlaylist {
    private final List<String> urls;

    public RedPlaylist(List<String> urls) {
        this.urls = new ArrayList<>(urls);
    }

    public String serialize() {
        return new JSONArray(urls).toString();
    }
}
