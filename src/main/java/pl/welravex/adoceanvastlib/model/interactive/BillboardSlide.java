package pl.welravex.adoceanvastlib.model.interactive;

public class BillboardSlide extends Slide {

    private String background;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
