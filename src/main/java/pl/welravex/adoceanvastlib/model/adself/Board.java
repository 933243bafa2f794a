/*
 * Mutable model of one board, built on BaseModel: an id, duration, show time, fade time, stop-spot
 * flag, an image and a visibility flag. TAG_NAME and the Attribute constants give the tag and
 * attribute key strings; nothing in this class reads them, and toString prints the fields followed
 * by BaseModel's toString.
 */
package pl.welravex.adoceanvastlib.model.adself;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Board extends BaseModel
{
    public static final String TAG_NAME = "Board";

    /**
     * Annotation type used as a constant holder: its String members are implicitly public static
     * final, and SOURCE retention keeps the annotation out of class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Attribute
    {
        String DURATION = "duration";
        String SHOW_TIME = "showTime";
        String FADE_TIMER = "fadeTime";
        String STOP_SPOT = "stopSpot";
    }

    private int id;
    private int duration;
    private int showTime;
    /**
     * Fade time is the only float here; the other timings are ints.
     */
    private float fadeTime;
    private boolean stopSpot;

    private Img img;
    /**
     * Starts false until setVisible is called.
     */
    private boolean isVisible;

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getShowTime()
    {
        return showTime;
    }

    public void setShowTime(int showTime)
    {
        this.showTime = showTime;
    }

    public float getFadeTime()
    {
        return fadeTime;
    }

    public void setFadeTime(float fadeTime)
    {
        this.fadeTime = fadeTime;
    }

    public boolean isStopSpot()
    {
        return stopSpot;
    }

    public void setStopSpot(boolean stopSpot)
    {
        this.stopSpot = stopSpot;
    }

    public Img getImg()
    {
        return img;
    }

    public void setImg(Img img )
    {
        this.img = img;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setVisible(boolean visible )
    {
        isVisible = visible;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        return "Board{" +
                "id=" + id +
                ", duration=" + duration +
                ", showTime=" + showTime +
                ", fadeTime=" + fadeTime +
                ", stopSpot=" + stopSpot +
                ", img=" + img +
                ", isVisible=" + isVisible +
                "} " + super.toString();
    }
}
