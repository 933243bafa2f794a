package pl.welravex.adoceanvastlib.model.adself;

/**
 * A still image placed on a layer.
 */
public class View extends BaseModel
{
    private Img image;

    public Img getImage()
    {
        return image;
    }

    public void setImage(Img image)
    {
        this.image = image;
    }

    @Override
    public String toString()
    {
        return "View{image=" + image + "} " + super.toString();
    }
}
