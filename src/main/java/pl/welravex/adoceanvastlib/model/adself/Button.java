package pl.welravex.adoceanvastlib.model.adself;

import java.util.List;

/**
 * A button on a layer. action is one of share, back, redirect, reset, previous, next, shutter or
 * exit; placement is recording, preview or both.
 */
public class Button extends BaseModel
{
    private String action;
    private String placement;
    private String showTime;
    private String redirectUrl;
    private Img image;
    private List<String> statsUrl;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getPlacement()
    {
        return placement;
    }

    public void setPlacement(String placement)
    {
        this.placement = placement;
    }

    public String getShowTime()
    {
        return showTime;
    }

    public void setShowTime(String showTime)
    {
        this.showTime = showTime;
    }

    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl)
    {
        this.redirectUrl = redirectUrl;
    }

    public Img getImage()
    {
        return image;
    }

    public void setImage(Img image)
    {
        this.image = image;
    }

    public List<String> getStatsUrl()
    {
        return statsUrl;
    }

    public void setStatsUrl(List<String> statsUrl)
    {
        this.statsUrl = statsUrl;
    }

    @Override
    public String toString()
    {
        return "Button{" +
                "action='" + action + '\'' +
                ", placement='" + placement + '\'' +
                ", showTime='" + showTime + '\'' +
                ", image=" + image +
                "} " + super.toString();
    }
}
