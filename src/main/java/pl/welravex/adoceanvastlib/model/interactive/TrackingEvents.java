package pl.welravex.adoceanvastlib.model.interactive;

/**
 * URLs of a video slide's playback events.
 */
public class TrackingEvents {

    private String start;
    private String firstQuartile;
    private String midpoint;
    private String thirdQuartile;
    private String complete;

    public void setStart(String start) {
        this.start = start;
    }

    public void setFirstQuartile(String firstQuartile) {
        this.firstQuartile = firstQuartile;
    }

    public String getMidpoint() {
        return midpoint;
    }

    public void setMidpoint(String midpoint) {
        this.midpoint = midpoint;
    }

    public void setThirdQuartile(String thirdQuartile) {
        this.thirdQuartile = thirdQuartile;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }
}
