/*
 * Immutable pair of flags for the played material, whether it is 360-degree video and whether VR
 * is enabled, built through the nested Builder; any flag left unset is false.
 */
package pl.welravex.adoceanvastlib.model;

public class MaterialData {

    private final boolean isVrEnabled;
    private final boolean isVideo360;

    private MaterialData(Builder builder) {
        isVrEnabled = builder.isVrEnabled;
        isVideo360 = builder.isVideo360;
    }

    public boolean isVrEnabled() {
        return isVrEnabled;
    }

    public boolean isVideo360() {
        return isVideo360;
    }

    public static class Builder {

        private boolean isVideo360;
        private boolean isVrEnabled;

        public MaterialData build() {
            return new MaterialData(this);
        }

        public Builder setVrEnabled(boolean vrEnabled) {
            isVrEnabled = vrEnabled;
            return this;
        }

        public Builder setVideo360(boolean video360) {
            isVideo360 = video360;
            return this;
        }
    }
}
