package pl.welravex.adoceanvastlib.model.interactive;

/**
 * What a button opens. The type tells which subclass the slide is.
 */
public abstract class Slide extends Stats {

    public enum Type {
        BILLBOARD,
        VIDEO,
        QUIZ,
        GALLERY
    }

    private Type type;
    private Integer width;
    private Integer height;
    private Integer closeColor;
    private String clickThroughUrl;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setCloseColor(Integer closeColor) {
        this.closeColor = closeColor;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
