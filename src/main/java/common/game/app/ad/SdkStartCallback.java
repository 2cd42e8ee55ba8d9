/*
 * Answers the ad SDK's start. success sets GoldStore.sdkStarted and opens MainActivity over the
 * held activity, which is not finished. fail only shows a short toast with the SDK's message, so
 * the flag stays as it was and the user stays where they are.
 */
package common.game.app.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.common.util.storage.prefs.GoldStore;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.app.MainActivity;

/** Once the ad SDK has started, the login goes on to the home screen. */
public class SdkStartCallback implements TTAdSdk.Callback {
    private final Activity activity;

    public SdkStartCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void success() {
        GoldStore.sdkStarted = true;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public void fail(int code, String message) {
        Toast.makeText(activity, "广告SDK启动失败：" + message, Toast.LENGTH_SHORT).show();
    }
}
