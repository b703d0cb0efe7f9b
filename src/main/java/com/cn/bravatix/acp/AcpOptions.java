/*
 * Immutable request settings made by a Builder; AcpManager reads the package-private fields when
 * it starts a request.
 */
package com.cn.bravatix.acp;

/** What to ask for: the permissions, and the message that says why. */
public class AcpOptions {
    final String[] permissions;
    final String rationalMessage;
    final boolean showRationale;

    /**
     * Copies the builder's values, so later builder calls do not change options already built,
     * though the permissions array itself is shared.
     */
    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        rationalMessage = builder.rationalMessage;
        showRationale = builder.showRationale;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults are no permissions, which AcpManager reports as all granted, no message, and
         * the rationale on.
         */
        private String[] permissions = new String[0];
        private String rationalMessage;
        private boolean showRationale = true;

        public Builder setPermissions(String... permissions) {
            // The array is stored as passed, not copied.
            this.permissions = permissions;
            return this;
        }

        /** Shown in a dialog before the system asks, when the rationale is on. */
        public Builder setRationalMessage(String message) {
            this.rationalMessage = message;
            return this;
        }

        /** Whether the message is shown before the system asks (on by default). */
        public Builder setShowRationale(boolean show) {
            this.showRationale = show;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
