package pl.welravex.adoceanvastlib.model.interactive;

public class VoteButton extends Stats {

    private String image;
    private String clickThroughUrl;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
