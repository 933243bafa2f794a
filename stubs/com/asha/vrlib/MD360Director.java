// Stand-in for com.asha.vrlib (the 360 video renderer, a customised build that is not served): the
// camera of the sphere, with the start angles, zoom and eye/look offsets that the player sets.
package com.asha.vrlib;

public class MD360Director {
    private final float angleX;
    private final float angleY;
    private final float nearScale;
    private final float eyeX;
    private final float lookX;

    private MD360Director(Builder builder) {
        this.angleX = builder.angleX;
        this.angleY = builder.angleY;
        this.nearScale = builder.nearScale;
        this.eyeX = builder.eyeX;
        this.lookX = builder.lookX;
    }

    public static Builder builder() {
        return new Builder();
    }

    public float getAngleX() {
        return angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    public float getNearScale() {
        return nearScale;
    }

    public static class Builder {
        private float angleX;
        private float angleY;
        private float nearScale = 1f;
        private float eyeX;
        private float lookX;

        public Builder setAngleX(float angleX) {
            this.angleX = angleX;
            return this;
        }

        public Builder setAngleY(float angleY) {
            this.angleY = angleY;
            return this;
        }

        public Builder setNearScale(float nearScale) {
            this.nearScale = nearScale;
            return this;
        }

        public Builder setEyeX(float eyeX) {
            this.eyeX = eyeX;
            return this;
        }

        public Builder setLookX(float lookX) {
            this.lookX = lookX;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
