package pl.welravex.nuviplayer.video.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.config.DrmConfig;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.PlaylistModel;
import pl.welravex.nuviplayer.video.playlist.movie.Movie;
import pl.welravex.nuviplayer.video.playlist.movie.Video;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

/**
 * Parses playlist/series.json with the player's Gson, hands it to the player's model the way a
 * host does, and prints what the player reads from it.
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
        MaterialInfo materialInfo = new MaterialInfo.Builder()
                .setId(movie.getId())
                .setDrmConfig(new DrmConfig.Builder()
                        .setLicenseRenewalUrl(video.getLicenseRenew().getUrl())
                        .setLicenseTime(video.getLicenseRenew().getTime())
                        .build())
                .setStartOverPoints(video.getStartOver().getPoints())
                .build();
        NuviModel nuviModel = new NuviModel();
        nuviModel.setPlaylistMaterialInfo(materialInfo, null);
        PlaylistModel playlistModel = nuviModel.getPlaylistModel();
        playlistModel.setPlaylist(playlist);

        List<String> episodes = new ArrayList<>();
        for (MoviePlaylist entry : playlistModel.getMovieInfos()) {
            episodes.add(entry.getInfo().getEpisodeNumber() + ":" + entry.getInfo().getEpisodeId());
        }
        System.out.println("episodes " + episodes + ", playing " + playlistModel.getMovieInfo().getEpisodeTitle()
                + ", previous " + playlistModel.getPreviousMovie().getInfo().getEpisodeId()
                + ", next " + playlistModel.getNextMovie().getInfo().getEpisodeId()
                + ", type " + playlistModel.getMaterialType()
                + "\nrecommendation " + nuviModel.getNextEpisodeRecommendations().get(0).getUrl()
                + "\nsource " + video.getSources(video.getSourceKey(), null) + ", qualities " + video.getSourcesList("dash").size()
                + "\nsubtitles " + video.getSubtitles().size() + ", default " + video.getSubtitleDefault()
                + "\nlicence renew " + nuviModel.getCurrentLicenseRenewUrl() + " every " + nuviModel.getLicenseTime() + " s"
                + "\nstart-over points " + nuviModel.getStartOverPoints().size()
                + ", last movable " + nuviModel.getDateLastPointOfStartOver(null));

        assertEquals("[1:ep-1, 2:ep-2, 3:ep-3]", episodes.toString());
        assertEquals("The Bridge", playlistModel.getMovieInfo().getEpisodeTitle());
        assertEquals("ep-3", playlistModel.getNextMovie().getInfo().getEpisodeId());
        assertEquals("ep-1", playlistModel.getPreviousMovie().getInfo().getEpisodeId());
        assertEquals(Types.VideoType.LIVE_DASH, playlistModel.getMaterialType());
        assertEquals("http://127.0.0.1/playlist/other-series.json", nuviModel.getNextEpisodeRecommendations().get(0).getUrl());
        assertEquals("http://127.0.0.1/ep2/sd.mpd", video.getSources("dash", null));
        assertEquals("pl", video.getSubtitleDefault());
        assertEquals("http://127.0.0.1/ep2/pl.vtt", video.getSubtitles().get("pl").getSrc());
        assertEquals("http://127.0.0.1:8089/renew", nuviModel.getCurrentLicenseRenewUrl());
        assertEquals(Integer.valueOf(600), nuviModel.getLicenseTime());
        assertEquals(1577874600000L, nuviModel.getDateLastPointOfStartOver(null).getTime());
        assertTrue(video.isTimeshifted());
    }

    @Test
    public void nextTimeshiftedMaterialDropsThePreviousStartOver() {
        NuviModel nuviModel = new NuviModel();
        nuviModel.setPlaylistMaterialInfo(new MaterialInfo.Builder().setUrl("http://127.0.0.1/ep1/sd.mpd")
                .setVideoLicenseType(Types.VideoType.LIVE_DASH)
                .setStartOverDate(new Date(System.currentTimeMillis() - 3600000L)).build(), null);
        nuviModel.setPlaylistMaterialInfo(new MaterialInfo.Builder().setUrl("http://127.0.0.1/ep2/sd.mpd")
                .setVideoLicenseType(Types.VideoType.LIVE_DASH)
                .setTimeshiftOffset(600).build(), null);
        assertNull(nuviModel.getStartOverDate());
        assertNull(nuviModel.getShiftPosition());
    }

    @Test
    public void timeShiftBlockWithoutEnabledIsNotTimeshifted() {
        Video video = NuviApp.getGson().fromJson("{\"time_shift\": {\"total_length\": 7200}}", Video.class);
        assertFalse(video.isTimeshifted());
    }
}
