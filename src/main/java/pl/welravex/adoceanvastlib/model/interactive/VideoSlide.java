package pl.welravex.adoceanvastlib.model.interactive;

import java.util.ArrayList;
import java.util.List;

public class VideoSlide extends Slide {

    private String placeHolder;
    private String src;
    private String restartButton;
    private final List<String> impressions = new ArrayList<>();
    private TrackingEvents trackingEvents;

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setRestartButton(String restartButton) {
        this.restartButton = restartButton;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public void addImpression(String impression) {
        impressions.add(impression);
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }
}
