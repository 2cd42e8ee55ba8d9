// Stand-in for the Pangle ad SDK (ad services are not rebuilt): takes the settings and needs none of them.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /**
         * Every setting, the app id included, is dropped here, while Pangle's builder keeps them
         * for init.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
