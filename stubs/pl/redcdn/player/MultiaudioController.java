// Stand-in for pl.redcdn.player.MultiaudioController of the media player library (a renderer, not
// served): the audio tracks (languages) a stream offers and the one that plays.
package pl.redcdn.player;

import com.google.android.exoplayer.chunk.Format;

import java.util.ArrayList;
import java.util.List;

public class MultiaudioController {

    public static class AudioTrack {
        private final String id;
        private final boolean current;

        AudioTrack(String id, boolean current) {
            this.id = id;
            this.current = current;
        }

        public String getId() {
            return id;
        }

        public boolean isCurrent() {
            return current;
        }
    }

    private final List<Format> tracks;
    private int currentTrack;

    MultiaudioController(List<Format> tracks) {
        this.tracks = tracks;
    }

    public boolean isAvailable() {
        return !tracks.isEmpty();
    }

    public List<AudioTrack> getAvailableTracks() {
        List<AudioTrack> audioTracks = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            audioTracks.add(new AudioTrack(tracks.get(i).id, i == currentTrack));
        }
        return audioTracks;
    }

    public int getCurrentTrack() {
        return isAvailable() ? currentTrack : -1;
    }

    public void setCurrentTrack(int position) {
        if (position >= 0 && position < tracks.size()) {
            currentTrack = position;
        }
    }
}
