/*
 * Holds the images for during and after product placement; the references are final and stored as
 * given, without null checks.
 */
package pl.welravex.nuviplayer.types;

public class ProductPlacementImagesConfig {

    private final ProductPlacementImage duringProductPlacement;
    private final ProductPlacementImage postProductPlacement;

    public ProductPlacementImagesConfig(ProductPlacementImage duringProductPlacement,
            ProductPlacementImage postProductPlacement) {
        this.duringProductPlacement = duringProductPlacement;
        this.postProductPlacement = postProductPlacement;
    }

    public ProductPlacementImage getDuringProductPlacement() {
        return duringProductPlacement;
    }

    public ProductPlacementImage getPostProductPlacement() {
        return postProductPlacement;
    }
}
