/*
 * Mutable model of one layer: its order, background list, subviews, duration, show time,
 * visibility and an optional list of stats URLs. Attribute lists the key strings for order,
 * duration and show time, and toString prints every field.
 */
package pl.welravex.adoceanvastlib.model.adself;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Layer
{
    @Nullable private List<String> statsUrl;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Attribute
    {
        String ORDER = "order";
        /**
         * The duration key is "Duration" with a capital D, while Board and Layers use "duration".
         */
        String DURATION = "Duration";
        String SHOW_TIME = "showTime";
    }

    /**
     * Order is only stored; nothing in this class sorts layers by it.
     */
    private int order;
    private List<Background> backgrounds;
    private Subviews subviews;
    private int duration;
    private int showTime;
    private boolean isVisible;

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public List<Background> getBackgrounds()
    {
        return backgrounds;
    }

    /**
     * setBackground and setBackgrounds both replace the same list reference, so either one
     * overwrites what the other set.
     */
    public void setBackground(List<Background> backgrounds)
    {
        this.backgrounds = backgrounds;
    }

    public Subviews getSubviews()
    {
        return subviews;
    }

    public void setSubviews(Subviews subviews)
    {
        this.subviews = subviews;
    }

    public List<String> getStatsUrl()
    {
        return statsUrl;
    }

    public void setStatsUrl( List<String> statsUrl )
    {
        this.statsUrl = statsUrl;
    }

    public void setBackgrounds(List<Background> backgrounds)
    {
        this.backgrounds = backgrounds;
    }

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

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible )
    {
        isVisible = visible;
    }

    @Override
    public String toString()
    {
        // statsUrl is printed under the label statUrl and wrapped in quotes.
        return "Layer{" +
                "order=" + order +
                ", backgrounds=" + backgrounds +
                ", subviews=" + subviews +
                ", duration=" + duration +
                ", showTime=" + showTime +
                ", isVisible=" + isVisible +
                ", statUrl='" + statsUrl + '\'' +
                '}';
    }
}
