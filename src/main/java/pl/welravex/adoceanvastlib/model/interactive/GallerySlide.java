package pl.welravex.adoceanvastlib.model.interactive;

import java.util.ArrayList;
import java.util.List;

public class GallerySlide extends Slide {

    private final List<String> images = new ArrayList<>();
    private ActionButton actionButton;

    public List<String> getImages() {
        return images;
    }

    public void addImage(String image) {
        images.add(image);
    }

    public ActionButton getActionButton() {
        return actionButton;
    }

    public void setActionButton(ActionButton actionButton) {
        this.actionButton = actionButton;
    }
}
