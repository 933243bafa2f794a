package pl.welravex.adoceanvastlib.model.interactive;

/**
 * One button of the InfoButtons2 bar and the slide it opens.
 */
public class Button extends Stats {

    private Integer backgroundColor;
    private Integer iconBackgroundColor;
    private Integer iconActiveColor;
    private Integer offset;
    private Long timeStart;
    private String icon;
    private String title;
    private String url;
    private Slide slide;

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIconBackgroundColor(Integer iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    public void setIconActiveColor(Integer iconActiveColor) {
        this.iconActiveColor = iconActiveColor;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Slide getSlide() {
        return slide;
    }

    public void setSlide(Slide slide) {
        this.slide = slide;
    }
}
