package pl.welravex.adoceanvastlib.model.adself;

import android.graphics.Bitmap;

/**
 * An image address and, once downloaded, its bitmap or (for GIFs) its raw bytes.
 */
public class Img
{
    private final String imgUrl;
    private Bitmap image;
    private byte[] gif;

    public Img(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public Bitmap getImage()
    {
        return image;
    }

    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public byte[] getGif()
    {
        return gif;
    }

    public void setGif(byte[] gif)
    {
        this.gif = gif;
    }

    @Override
    public String toString()
    {
        return "Img{imgUrl='" + imgUrl + "'}";
    }
}
