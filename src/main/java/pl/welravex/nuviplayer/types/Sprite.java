package pl.welravex.nuviplayer.types;

/**
 * Size of one sprite frame, in pixels.
 */
public class Sprite {

    private final int width;
    private final int height;

    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
