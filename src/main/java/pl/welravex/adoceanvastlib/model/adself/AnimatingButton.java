/*
 * Extends Button with animation data: frame lists for the normal and on-click states, an optional
 * animation duration, a loop value and an on-click image, each stored as set. It overrides
 * Button's show-time and placement accessors with its own fields, so calls made through a Button
 * reference read and write the values held here.
 */
package pl.welravex.adoceanvastlib.model.adself;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import java.util.List;

public class AnimatingButton extends Button
{
    /**
     * Both frame lists are kept by reference, so changes made to a list returned by a getter reach
     * this object.
     */
    private List<BitmapDrawable> imageList;
    private List<BitmapDrawable> imageOnClickList;
    /**
     * May be null, and is kept as text, unlike Timer's int animation duration.
     */
    @Nullable private String animationDuration;
    private String loop;
    private Img onClickImg;
    private String showTime;
    private String placement;

    public List<BitmapDrawable> getImageList()
    {
        return imageList;
    }

    public void setImageList(List<BitmapDrawable> imageList)
    {
        this.imageList = imageList;
    }

    public List<BitmapDrawable> getImageOnClickList()
    {
        return imageOnClickList;
    }

    public void setImageOnClickList(List<BitmapDrawable> imageOnClickList)
    {
        this.imageOnClickList = imageOnClickList;
    }

    public String getAnimationDuration()
    {
        return animationDuration;
    }

    public void setAnimationDuration(String animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public String getLoop()
    {
        return loop;
    }

    public void setLoop(String loop)
    {
        this.loop = loop;
    }

    public Img getOnClickImg()
    {
        return onClickImg;
    }

    public void setOnClickImg(Img onClickImg)
    {
        this.onClickImg = onClickImg;
    }

    @Override
    public String getShowTime()
    {
        return showTime;
    }

    @Override
    public void setShowTime(String showTime)
    {
        this.showTime = showTime;
    }

    @Override
    public String getPlacement()
    {
        return placement;
    }

    @Override
    public void setPlacement(String placement)
    {
        this.placement = placement;
    }

    @Override
    public String toString()
    {
        // Does not append super.toString(), so Button's own state is left out; placement is
        // printed without quotes.
        return "AnimatingButton{" +
                "imageList=" + imageList +
                ", imageOnClickList=" + imageOnClickList +
                ", animationDuration='" + animationDuration + '\'' +
                ", loop='" + loop + '\'' +
                ", onClickImg=" + onClickImg +
                ", showTime='" + showTime + '\'' +
                ", placement=" + placement +
                '}';
    }
}
