package pl.welravex.adoceanvastlib.model.interactive;

/**
 * Up to three statistics URLs that the interactive element reports to.
 */
public class Stats {

    private String statUrl;
    private String statUrl2;
    private String statUrl3;

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public void setStatUrl2(String statUrl2) {
        this.statUrl2 = statUrl2;
    }

    public void setStatUrl3(String statUrl3) {
        this.statUrl3 = statUrl3;
    }
}
