/*
 * Top-level Gson model of a playlist response. The JSON keys version, options, movie, movies and
 * next_episode_recommendations map onto fields, and nested objects are parsed into Options, Movie,
 * MoviePlaylist and NextEpisodeRecommendation. Both lists start null and stay null when their key
 * is missing, so callers must check before iterating. The getters hand back the stored list
 * itself.
 */
package pl.welravex.nuviplayer.video.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.welravex.nuviplayer.video.playlist.movie.Movie;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;

public class Playlist {

    @SerializedName("next_episode_recommendations")
    @Expose
    private List<NextEpisodeRecommendation> nextEpisodeRecommendations = null;
    @Expose
    private List<MoviePlaylist> movies = null;
    @Expose
    private String version;
    /**
     * Resolves to the Options class in this package, not the movie package's class of the same
     * name.
     */
    @Expose
    private Options options;
    @Expose
    private Movie movie;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public List<NextEpisodeRecommendation> getNextEpisodeRecommendations() {
        return nextEpisodeRecommendations;
    }

    public void setNextEpisodeRecommendations(List<NextEpisodeRecommendation> nextEpisodeRecommendations) {
        this.nextEpisodeRecommendations = nextEpisodeRecommendations;
    }

    public List<MoviePlaylist> getMovies() {
        return movies;
    }

    public void setMovies(List<MoviePlaylist> movies) {
        this.movies = movies;
    }

}
