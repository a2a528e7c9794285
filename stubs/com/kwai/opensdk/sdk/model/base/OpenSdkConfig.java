package com.kwai.opensdk.sdk.model.base;

/**
 * Stand-in for the Kwai open SDK: how the open API starts the Kwai app, and whether it opens the
 * market page when no usable app is there.
 */
public class OpenSdkConfig {
    private final boolean goToMargetAppNotInstall;
    private final boolean goToMargetAppVersionNotSupport;
    private final boolean setNewTaskFlag;
    private final boolean setClearTaskFlag;

    private OpenSdkConfig(Builder builder) {
        goToMargetAppNotInstall = builder.goToMargetAppNotInstall;
        goToMargetAppVersionNotSupport = builder.goToMargetAppVersionNotSupport;
        setNewTaskFlag = builder.setNewTaskFlag;
        setClearTaskFlag = builder.setClearTaskFlag;
    }

    public boolean isGoToMargetAppNotInstall() {
        return goToMargetAppNotInstall;
    }

    public boolean isGoToMargetAppVersionNotSupport() {
        return goToMargetAppVersionNotSupport;
    }

    public boolean isSetNewTaskFlag() {
        return setNewTaskFlag;
    }

    public boolean isSetClearTaskFlag() {
        return setClearTaskFlag;
    }

    public static class Builder {
        private boolean goToMargetAppNotInstall;
        private boolean goToMargetAppVersionNotSupport;
        private boolean setNewTaskFlag;
        private boolean setClearTaskFlag;

        public Builder setGoToMargetAppNotInstall(boolean value) {
            goToMargetAppNotInstall = value;
            return this;
        }

        public Builder setGoToMargetAppVersionNotSupport(boolean value) {
            goToMargetAppVersionNotSupport = value;
            return this;
        }

        public Builder setSetNewTaskFlag(boolean value) {
            setNewTaskFlag = value;
            return this;
        }

        public Builder setSetClearTaskFlag(boolean value) {
            setClearTaskFlag = value;
            return this;
        }

        /**
         * Accepted and ignored: the stand-in shows no loading screen.
         */
        public Builder setShowDefaultLoading(boolean value) {
            return this;
        }

        public OpenSdkConfig build() {
            return new OpenSdkConfig(this);
        }
    }
}
