package pl.welravex.nuviplayer.video.playlist.movie.video;

import com.google.gson.annotations.Expose;

import java.util.List;

import pl.welravex.nuviplayer.video.playlist.movie.video.startover.Point;

/**
 * The start-over points of a live video (MaterialInfo's startOverPoints).
 */
public class StartOver {

    @Expose
    private List<Point> points;

    public List<Point> getPoints() {
        return points;
    }
}
