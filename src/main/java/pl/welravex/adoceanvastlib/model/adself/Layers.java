/*
 * Groups an ordered list of Layer objects with a shared duration and show time, plus Attribute key
 * strings for those two values; it only stores and prints them.
 */
package pl.welravex.adoceanvastlib.model.adself;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Layers
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface Attribute
    {
        String DURATION = "duration";
        String SHOW_TIME = "showTime";
    }

    /**
     * Stored by reference in the order given; the list is never copied or sorted here, and it
     * stays null until setLayers runs.
     */
    private List<Layer> layers;
    private int duration;
    private int showTime;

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

    public void setLayers(List<Layer> layers)
    {
        this.layers = layers;
    }

    public List<Layer> getLayers()
    {
        return layers;
    }

    @Override
    public String toString()
    {
        return "Layers{" +
                "layers=" + layers +
                ", duration=" + duration +
                ", showTime=" + showTime +
                '}';
    }
}
