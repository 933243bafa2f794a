package pl.welravex.adoceanvastlib.model.adself;

/**
 * A layer's background image. The user fields hold where the viewer has dragged, pinched and
 * turned it; they start at the base geometry, scale 1 and no rotation.
 */
public class Background extends BaseModel
{
    private Img image;
    private boolean transformable;
    private int userX;
    private int userY;
    private int userWidth;
    private int userHeight;
    private int userRealX;
    private int userRealY;
    private float scale = 1f;
    private float rotation;

    public Img getImage()
    {
        return image;
    }

    public void setImage(Img image)
    {
        this.image = image;
    }

    public boolean isTransformable()
    {
        return transformable;
    }

    public void setTransformable(boolean transformable)
    {
        this.transformable = transformable;
    }

    public int getUserX()
    {
        return userX;
    }

    public void setUserX(int userX)
    {
        this.userX = userX;
    }

    public int getUserY()
    {
        return userY;
    }

    public void setUserY(int userY)
    {
        this.userY = userY;
    }

    public int getUserWidth()
    {
        return userWidth;
    }

    public void setUserWidth(int userWidth)
    {
        this.userWidth = userWidth;
    }

    public int getUserHeight()
    {
        return userHeight;
    }

    public void setUserHeight(int userHeight)
    {
        this.userHeight = userHeight;
    }

    public int getUserRealX()
    {
        return userRealX;
    }

    public void setUserRealX(int userRealX)
    {
        this.userRealX = userRealX;
    }

    public int getUserRealY()
    {
        return userRealY;
    }

    public void setUserRealY(int userRealY)
    {
        this.userRealY = userRealY;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public float getRotation()
    {
        return rotation;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    @Override
    public String toString()
    {
        return "Background{" +
                "image=" + image +
                ", transformable=" + transformable +
                "} " + super.toString();
    }
}
