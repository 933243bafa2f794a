// Stand-in for pl.redcdn.player.players.interfaces (the listeners of the media player library, a
// renderer that is not served); the methods are those the project's peers of it declare.
package pl.redcdn.player.players.interfaces;

import java.util.Map;

public interface Id3MetadataListener {

    void onId3Metadata(Map<String, Object> metadata);
}
