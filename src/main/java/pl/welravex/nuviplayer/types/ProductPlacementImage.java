/*
 * An ImageDefinition tagged with a ProductPlacementType. Each constructor sets exactly one image
 * source, a resource id, a URL or a drawable, through the matching ImageDefinition constructor;
 * type and source can be changed later through setters.
 */
package pl.welravex.nuviplayer.types;

import android.graphics.drawable.Drawable;

public class ProductPlacementImage extends ImageDefinition {

    /**
     * Mutable through setType; the constructors do not check it for null.
     */
    private ProductPlacementType type;

    public ProductPlacementImage(ProductPlacementType type, Integer imageResourceId) {
        super(imageResourceId);
        this.type = type;
    }

    public ProductPlacementImage(ProductPlacementType type, String imageUrl) {
        super(imageUrl);
        this.type = type;
    }

    public ProductPlacementImage(ProductPlacementType type, Drawable drawable) {
        super(drawable);
        this.type = type;
    }

    /**
     * The sized constructors also set width and height. When vrWidth and vrHeight are both null
     * the VR size copies them, so (type, id, 100, 50, null, null) gives a 100x50 VR size, while a
     * single null VR value is kept as given.
     */
    public ProductPlacementImage(ProductPlacementType type, Integer imageResourceId, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(imageResourceId, width, height, vrWidth, vrHeight);
        this.type = type;
    }

    public ProductPlacementImage(ProductPlacementType type, String imageUrl, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(imageUrl, width, height, vrWidth, vrHeight);
        this.type = type;
    }

    public ProductPlacementImage(ProductPlacementType type, Drawable drawable, Integer width, Integer height, Integer vrWidth, Integer vrHeight) {
        super(drawable, width, height, vrWidth, vrHeight);
        this.type = type;
    }

    public ProductPlacementType getType() {
        return type;
    }

    public void setType(ProductPlacementType type) {
        this.type = type;
    }
}
