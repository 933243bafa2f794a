package pl.welravex.nuviplayer.video.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.video.playlist.movie.Movie;
import pl.welravex.nuviplayer.video.playlist.movie.Video;
import pl.welravex.nuviplayer.video.playlist.movie.video.startover.Point;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

/**
 * Parses playlist/series.json with the player's Gson and prints what the player reads from it.
 */
public class PlaylistRunTest {

    @Test
    public void parsesPlaylistIntoModels() throws Exception {
        Playlist playlist;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/playlist/series.json"), StandardCharsets.UTF_8)) {
            playlist = NuviApp.getGson().fromJson(reader, Playlist.class);
        }
        Movie movie = playlist.getMovie();
        Video video = movie.getVideo();

        List<String> episodes = new ArrayList<>();
        for (MoviePlaylist entry : playlist.getMovies()) {
            episodes.add(entry.getInfo().getEpisodeNumber() + ":" + entry.getInfo().getEpisodeId());
        }
        int current = episodes.indexOf(movie.getInfo().getEpisodeNumber() + ":" + movie.getId());
        String next = playlist.getMovies().get(current + 1).getInfo().getEpisodeId();
        List<String> points = new ArrayList<>();
        for (Point point : video.getStartOver().getPoints()) {
            points.add(point.getDate().getTime() + (point.getMovable() ? " movable" : " fixed"));
        }
        System.out.println("episodes " + episodes + ", playing " + movie.getId() + ", next " + next
                + "\nrecommendation " + playlist.getNextEpisodeRecommendations().get(0).getUrl()
                + "\nsource " + video.getSources(video.getSourceKey(), null) + ", qualities " + video.getSourcesList("dash").size()
                + "\nsubtitles " + video.getSubtitles().size() + ", default " + video.getSubtitleDefault()
                + "\nlicence renew " + video.getLicenseRenew().getUrl() + " every " + video.getLicenseRenew().getTime() + " s"
                + "\nstart-over " + points + ", timeshifted " + video.isTimeshifted());

        assertEquals("[1:ep-1, 2:ep-2, 3:ep-3]", episodes.toString());
        assertEquals("ep-3", next);
        assertEquals("http://127.0.0.1/playlist/other-series.json", playlist.getNextEpisodeRecommendations().get(0).getUrl());
        assertEquals("http://127.0.0.1/ep2/sd.mpd", video.getSources("dash", null));
        assertEquals("http://127.0.0.1/img/ep2.jpg", movie.getInfo().getMedia().getThumbnailBig());
        assertEquals("pl", video.getSubtitleDefault());
        assertEquals("http://127.0.0.1/ep2/pl.vtt", video.getSubtitles().get("pl").getSrc());
        assertEquals("http://127.0.0.1:8089/renew", video.getLicenseRenew().getUrl());
        assertEquals(Integer.valueOf(600), video.getLicenseRenew().getTime());
        assertEquals("[1577872800000 fixed, 1577874600000 movable]", points.toString());
        assertTrue(video.isTimeshifted());
        assertFalse(playlist.getOptions().getDisableNextEpisodeBoard());
    }
}
