package pl.welravex.adoceanvastlib.model.interactive;

public class Logo extends Stats {

    private String image;
    private String clickThroughUrl;

    public void setImage(String image) {
        this.image = image;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
