/*
 * Holds a Date and a movable flag for start-over data; the fields are Gson-exposed and, unlike the
 * other models here, can be set through a two-argument constructor as well as through setters.
 */
package pl.welravex.nuviplayer.video.playlist.movie.video.startover;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class Point {

    @Expose
    private Date date;

    @Expose
    private Boolean movable;

    public Point(Date date, Boolean movable) {
        this.date = date;
        this.movable = movable;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getMovable() {
        return movable;
    }

    public void setMovable(Boolean movable) {
        this.movable = movable;
    }
}
