package common.game.app.ad;

import com.bytedance.sdk.openadsdk.TTCustomController;

/** What the app lets the ad SDK collect: the SDK's defaults. */
public class SdkCustomController extends TTCustomController {
}
