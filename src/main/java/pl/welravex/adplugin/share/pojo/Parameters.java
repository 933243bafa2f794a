package pl.welravex.adplugin.share.pojo;

/**
 * The area of the ad page to share, in the page's 720x404 coordinates.
 */
public class Parameters {
    private int x;
    private int y;
    private int width;
    private int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
