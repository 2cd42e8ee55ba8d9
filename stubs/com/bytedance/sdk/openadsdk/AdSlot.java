// Stand-in for the Pangle ad SDK (ad services are not rebuilt): the ad request's settings.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final int rewardAmount;
    final String rewardName;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardAmount = builder.rewardAmount;
        rewardName = builder.rewardName;
    }

    public static class Builder {
        private String codeId;
        private int rewardAmount;
        private String rewardName;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Orientation and load type are ignored here, while Pangle's builder keeps them in the
         * slot.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
