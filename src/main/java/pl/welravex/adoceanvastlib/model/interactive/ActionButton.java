package pl.welravex.adoceanvastlib.model.interactive;

public class ActionButton extends Stats {

    private String stateNormal;
    private String stateHover;
    private String clickThroughUrl;

    public void setStateNormal(String stateNormal) {
        this.stateNormal = stateNormal;
    }

    public void setStateHover(String stateHover) {
        this.stateHover = stateHover;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
