// Stand-in for the Pangle ad SDK (ad services are not rebuilt): showing the ad plays it through
// at once and grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public final class TTRewardVideoAd {
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String REWARD_EXTRA_KEY_ERROR_CODE = "reward_extra_key_error_code";
    public static final String REWARD_EXTRA_KEY_ERROR_MSG = "reward_extra_key_error_msg";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public class MediationManager {
        public MediationAdEcpmInfo getShowEcpm() {
            return new MediationAdEcpmInfo(slot.codeId);
        }
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    /**
     * This ignores the activity and plays nothing: every callback fires at once in this order, and
     * with no listener nothing happens at all. Pangle instead opens a full-screen video and calls
     * back as it plays.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, slot.rewardAmount);
        extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, slot.rewardName);
        extra.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, null);
        listener.onRewardArrived(true, 0, extra);
        listener.onAdClose();
    }
}
