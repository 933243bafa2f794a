// Stand-in for pl.redcdn.player.SubtitlesController of the media player library (a renderer, not
// served): the subtitle languages a stream offers, the chosen one, and showing them or not on the
// subtitles layout.
package pl.redcdn.player;

import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer.chunk.Format;

import java.util.ArrayList;
import java.util.List;

public class SubtitlesController {

    public static class Language {
        private final String id;
        private final String name;
        private final boolean current;

        Language(String id, String name, boolean current) {
            this.id = id;
            this.name = name;
            this.current = current;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCurrent() {
            return current;
        }
    }

    private final List<Format> tracks;
    private RedCdnSubtitlesLayout layout;
    private String currentLanguageId;
    private boolean enabled;

    SubtitlesController(List<Format> tracks, RedCdnSubtitlesLayout layout) {
        this.tracks = tracks;
        this.layout = layout;
        if (!tracks.isEmpty()) {
            currentLanguageId = tracks.get(0).id;
        }
        show();
    }

    void setLayout(RedCdnSubtitlesLayout layout) {
        this.layout = layout;
        show();
    }

    public boolean isAvailable() {
        return !tracks.isEmpty();
    }

    public void enable() {
        enabled = true;
        show();
    }

    public void disable() {
        enabled = false;
        show();
    }

    public void setCurrentLanguage(String id) {
        for (Format track : tracks) {
            if (TextUtils.equals(track.id, id)) {
                currentLanguageId = id;
            }
        }
    }

    public String getCurrentLanguageId() {
        return currentLanguageId;
    }

    public List<Language> getAvailableLanguages() {
        List<Language> languages = new ArrayList<>();
        for (Format track : tracks) {
            languages.add(new Language(track.id, track.codecs != null ? track.codecs : track.language,
                    enabled && TextUtils.equals(track.id, currentLanguageId)));
        }
        return languages;
    }

    public void setBackgroundColor(int color) {
        if (layout != null) {
            layout.setBackgroundColor(color);
        }
    }

    private void show() {
        if (layout != null) {
            layout.setVisibility(enabled && isAvailable() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
