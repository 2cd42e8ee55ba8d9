// Stand-in for the Pangle ad SDK (ad services are not rebuilt): the constants the app passes.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int TITLE_BAR_THEME_DARK = 1;
    int NETWORK_STATE_WIFI = 4;
    int NETWORK_STATE_3G = 3;
    int VERTICAL = 1;
}
