package pl.welravex.adoceanvastlib.model.interactive;

import java.util.ArrayList;
import java.util.List;

/**
 * The InfoButtons2 bar of an ad: its size, colours and buttons. Fields stay null when the
 * document leaves them out.
 */
public class AdInteractiveModel {

    private Integer height;
    private Integer baseHeight;
    private Integer width;
    private Integer baseWidth;
    private Integer offset;
    private Integer iconDistance;
    private Integer color;
    private Integer backgroundColor;
    private Boolean iconPulsation;
    private Boolean scaleDown;
    private Boolean scaleUp;
    private Float opacity;
    private String tvNavigation;
    private Long durationMillis;
    private final List<Button> buttons = new ArrayList<>();

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setBaseHeight(Integer baseHeight) {
        this.baseHeight = baseHeight;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setBaseWidth(Integer baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setIconDistance(Integer iconDistance) {
        this.iconDistance = iconDistance;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Boolean getIconPulsation() {
        return iconPulsation;
    }

    public void setIconPulsation(Boolean iconPulsation) {
        this.iconPulsation = iconPulsation;
    }

    public void setScaleDown(Boolean scaleDown) {
        this.scaleDown = scaleDown;
    }

    public void setScaleUp(Boolean scaleUp) {
        this.scaleUp = scaleUp;
    }

    public Float getOpacity() {
        return opacity;
    }

    public void setOpacity(Float opacity) {
        this.opacity = opacity;
    }

    public String getTvNavigation() {
        return tvNavigation;
    }

    public void setTvNavigation(String tvNavigation) {
        this.tvNavigation = tvNavigation;
    }

    public void setDurationMillis(Long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void addButton(Button button) {
        buttons.add(button);
    }
}
