/*
 * Describes a product placement window: start, end, type and a one-time-show flag. The constructor
 * widens windows shorter than 4000 to that length. POST placements keep their end and move the
 * start earlier, while every other type keeps its start and moves the end later.
 */
package pl.welravex.nuviplayer.video;

import pl.welravex.nuviplayer.types.ProductPlacementType;

public class ProductPlacementConfig
{
    /**
     * Uses the same units as timeStart and timeEnd.
     */
    private static final int MINIMUM_PRODUCT_PLACEMENT_SHOW_TIME = 4000;
    private long timeStart;
    private long timeEnd;
    private ProductPlacementType type;
    private boolean oneTimeShow;

    public ProductPlacementConfig(long timeStart, long timeEnd, ProductPlacementType type, boolean oneTimeShow)
    {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.type = type;
        this.oneTimeShow = oneTimeShow;
        checkMinimumProductPlacementShowTime();
    }

    private void checkMinimumProductPlacementShowTime()
    {
        // For example, start 10000 and end 11000 becomes end 14000 for a non-POST type, and start
        // 7000 for POST. Setters called after construction do not re-apply this minimum.
        if (type != ProductPlacementType.POST && timeEnd - timeStart < MINIMUM_PRODUCT_PLACEMENT_SHOW_TIME)
        {
            setTimeEnd(timeStart + MINIMUM_PRODUCT_PLACEMENT_SHOW_TIME);
        }
        if (type == ProductPlacementType.POST && timeEnd - timeStart < MINIMUM_PRODUCT_PLACEMENT_SHOW_TIME)
        {
            setTimeStart(timeEnd - MINIMUM_PRODUCT_PLACEMENT_SHOW_TIME);
        }
    }

    public long getTimeStart()
    {
        return timeStart;
    }

    public long getTimeEnd()
    {
        return timeEnd;
    }

    public ProductPlacementType getType()
    {
        return type;
    }

    public boolean isOneTimeShow()
    {
        return oneTimeShow;
    }

    public void setTimeStart(long timeStart)
    {
        this.timeStart = timeStart;
    }

    public void setTimeEnd(long timeEnd)
    {
        this.timeEnd = timeEnd;
    }

    public void setType(ProductPlacementType type)
    {
        this.type = type;
    }

    public void setOneTimeShow(boolean oneTimeShow)
    {
        this.oneTimeShow = oneTimeShow;
    }
}
