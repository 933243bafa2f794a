/*
 * Mutable model of a play/pause timer, built on BaseModel: an animation duration, placement and
 * show time, single play and pause images, optional frame lists for each state and optional stats
 * URL lists for each state. Nothing here links a single Img to its frame list, so each is stored
 * and read on its own, and toString prints all fields followed by BaseModel's toString.
 */
package pl.welravex.adoceanvastlib.model.adself;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Timer extends BaseModel
{
    @Nullable private List<BitmapDrawable> imgPauseList;
    @Nullable private List<BitmapDrawable> imgPlayList;
    /**
     * The fields are named statUrl, but their accessors are getStatsUrlPlay, setStatsUrlPlay,
     * getStatsUrlPause and setStatsUrlPause.
     */
    @Nullable private List<String> statUrlPlay;
    @Nullable private List<String> statUrlPause;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Attribute
    {
        String ANIMATION_DURATION = "animationDuration";
        String PLACEMENT = "placement";
        String SHOW_TIME = "showTime";
    }

    /**
     * Animation duration and show time are ints here, whereas AnimatingButton holds the same kinds
     * of values as strings.
     */
    private int animationDuration;
    /**
     * Placement is plain text and is not checked against any set of values.
     */
    private String placement;
    private Img imgPause;
    private Img imgPlay;
    private int showTime;

    public int getAnimationDuration()
    {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public String getPlacement()
    {
        return placement;
    }

    public void setPlacement(String placement)
    {
        this.placement = placement;
    }

    @Nullable
    public List<BitmapDrawable> getImgPauseList()
    {
        return imgPauseList;
    }

    public void setImgPauseList(@Nullable List<BitmapDrawable> imgPauseList)
    {
        this.imgPauseList = imgPauseList;
    }

    @Nullable
    public List<BitmapDrawable> getImgPlayList()
    {
        return imgPlayList;
    }

    public void setImgPlayList(@Nullable List<BitmapDrawable> imgPlayList)
    {
        this.imgPlayList = imgPlayList;
    }

    @Nullable
    public List<String> getStatsUrlPlay()
    {
        return statUrlPlay;
    }

    public void setStatsUrlPlay(@Nullable List<String> statUrlPlay)
    {
        this.statUrlPlay = statUrlPlay;
    }

    @Nullable
    public List<String> getStatsUrlPause()
    {
        return statUrlPause;
    }

    public void setStatsUrlPause(@Nullable List<String> statUrlPause)
    {
        this.statUrlPause = statUrlPause;
    }

    public Img getImgPause()
    {
        return imgPause;
    }

    public void setImgPause(Img imgPause)
    {
        this.imgPause = imgPause;
    }

    public Img getImgPlay()
    {
        return imgPlay;
    }

    public void setImgPlay(Img imgPlay)
    {
        this.imgPlay = imgPlay;
    }

    public int getShowTime()
    {
        return showTime;
    }

    public void setShowTime(int showTime)
    {
        this.showTime = showTime;
    }

    @Override
    public String toString()
    {
        // The two stats URL lists are wrapped in single quotes in the output.
        return "Timer{" +
                "animationDuration=" + animationDuration +
                ", placement='" + placement + '\'' +
                ", imgPause=" + imgPause +
                ", imgPlay=" + imgPlay +
                ", showTime=" + showTime +
                ", imgPauseList=" + imgPauseList +
                ", imgPlayList=" + imgPlayList +
                ", statUrlPlay='" + statUrlPlay + '\'' +
                ", statUrlPause='" + statUrlPause + '\'' +
                "} " + super.toString();
    }
}
