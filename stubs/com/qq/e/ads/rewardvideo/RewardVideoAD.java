// Stand-in for the GDT (Tencent) ad SDK (ad services are not rebuilt): loading succeeds at once
// and showing plays the ad through and grants its reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
        extraInfo.put("request_id", posId + "-" + System.currentTimeMillis());
    }

    /**
     * Unlike GDT, which fetches the ad over the network and plays a video, loadAD and showAD here
     * call back at once.
     */
    public void loadAD() {
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        listener.onADShow();
        listener.onADExpose();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", extraInfo.get("request_id"));
        listener.onReward(reward);
        listener.onVideoComplete();
        listener.onADClose();
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return null;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
