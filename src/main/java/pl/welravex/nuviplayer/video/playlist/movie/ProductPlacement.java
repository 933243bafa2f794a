/*
 * Gson model of product placement settings: an enabled flag and two ProductPlacementDef entries.
 * afterStart and beforeEnd have no @SerializedName, so their JSON keys are the camelCase field
 * names. enabled is primitive and reads false when absent.
 */
package pl.welravex.nuviplayer.video.playlist.movie;

import com.google.gson.annotations.Expose;

public class ProductPlacement {

    @Expose
    private ProductPlacementDef afterStart;
    @Expose
    private ProductPlacementDef beforeEnd;

    @Expose
    private boolean enabled;

    public ProductPlacementDef getAfterStart() {
        return afterStart;
    }

    public void setAfterStart(ProductPlacementDef afterStart) {
        this.afterStart = afterStart;
    }

    public ProductPlacementDef getBeforeEnd() {
        return beforeEnd;
    }

    public void setBeforeEnd(ProductPlacementDef beforeEnd) {
        this.beforeEnd = beforeEnd;
    }

    /**
     * @return The enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled The enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
