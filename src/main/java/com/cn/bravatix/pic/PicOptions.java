/*
 * Immutable settings made once with the Builder and read directly by PicActivity through
 * package-private fields. Unset values keep Java defaults: a null file, no camera switch, no
 * circle and sizes of 0, which means no crop.
 */
package com.cn.bravatix.pic;

import java.io.File;

/**
 * Where the picture goes and how it is cropped: a square of width x height (a circle when asked
 * for), and whether the album request takes a new photo instead.
 */
public class PicOptions {
    /**
     * Target for both the camera photo and the crop output; either step needs it set.
     */
    final File file;
    final boolean takeTypeCamera;
    final boolean circle;
    final int width;
    final int height;

    private PicOptions(Builder builder) {
        file = builder.file;
        takeTypeCamera = builder.takeTypeCamera;
        circle = builder.circle;
        width = builder.width;
        height = builder.height;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder so calls chain; build copies the values, so later setter
     * calls do not change a built PicOptions.
     */
    public static class Builder {
        private File file;
        private boolean takeTypeCamera;
        private boolean circle;
        private int width;
        private int height;

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setTakeTypeCamera(boolean takeTypeCamera) {
            this.takeTypeCamera = takeTypeCamera;
            return this;
        }

        public Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PicOptions build() {
            return new PicOptions(this);
        }
    }
}
