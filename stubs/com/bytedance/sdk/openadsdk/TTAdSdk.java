// Stand-in for the Pangle ad SDK (ad services are not rebuilt): no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager adManager;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    /**
     * Both arguments are ignored here, while Pangle's init reads its settings from the config.
     */
    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /** Reports success once init has run, a failure otherwise. */
    public static void start(Callback callback) {
        if (adManager == null) {
            callback.fail(4000, "SDK not initialized");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
