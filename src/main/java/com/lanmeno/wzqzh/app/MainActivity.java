/*
 * Main menu of the game: shows the remaining match count and gold total, spends one match per game
 * started, and earns gold and a match by watching a rewarded video ad. Both counters live in
 * GoldStore as decimal strings under "gameNumber" and "gameGoldReward". The game buttons lower the
 * first, RewardListener raises both and writes a row through the static rewardRecorder, and
 * onResume copies them back into the text views. Background music plays in a bound MusicService
 * whose binder arrives through MusicConnection and is driven by the music button. Each reward
 * request builds a fresh RewardVideoLoader, which shows its ad once cached.
 */
package com.lanmeno.wzqzh.app;

import app.common.util.storage.prefs.GoldStore;
import app.gomoku.core.data.GoldRecordDb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.lanmeno.wzqzh.MusicService;
import com.lanmeno.wzqzh.R;
import com.lanmeno.wzqzh.activity.AboutActivity;
import com.lanmeno.wzqzh.activity.ConnectionActivity;
import com.lanmeno.wzqzh.activity.FightGameActivity;
import com.lanmeno.wzqzh.activity.GoldRewardActivity;
import com.lanmeno.wzqzh.activity.PrivacyActivity;
import com.lanmeno.wzqzh.activity.SingleGameActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class MainActivity extends Activity {
    public TextView gameCountView, goldView;

    public TTAdNative adNative;

    public RewardVideoLoader rewardVideoLoader;

    public TTAdManager adManager;

    /**
     * Null until the service connects; until then the music button does nothing.
     */
    public MusicService.MusicBinder musicBinder;
    public MusicConnection musicConnection = new MusicConnection();
    public Intent musicIntent;
    /**
     * Static so RewardListener can write reward rows through it; reassigned on every onCreate.
     */
    public static GoldRecordDb rewardRecorder;
    /**
     * Time of the last reward button press in milliseconds, updated on ignored presses too.
     */
    public long lastClickTime = 0;

    public class MusicConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicBinder = (MusicService.MusicBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gameCountView = findViewById(R.id.gameCount);
        rewardRecorder = new GoldRecordDb(this);
        // Both counters read "0" when nothing has been stored yet.
        gameCountView.setText(GoldStore.getValue(MainActivity.this, "gameNumber", "0"));
        goldView = findViewById(R.id.gameGold);
        goldView.setText(GoldStore.getValue(MainActivity.this, "gameGoldReward", "0"));
        FrameLayout requestReward = findViewById(R.id.getReward);
        FrameLayout getGoldReward = findViewById(R.id.getGoldReward);
        Button singleGame = findViewById(R.id.singleGame);
        Button multiGame = findViewById(R.id.multiGame);
        Button connection = findViewById(R.id.connection);
        Button backgroundMusic = findViewById(R.id.backgroundMusic);
        Button about = findViewById(R.id.about);
        Button privacy = findViewById(R.id.privacy);

        musicIntent = new Intent(this,MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(musicIntent, musicConnection, BIND_AUTO_CREATE);

        requestReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // A press within 1000 ms of the previous press is ignored. Presses at t, t+800 and
                // t+1900 load, skip and load: the second press comes 800 ms after the first, and
                // the third comes 1100 ms after the second because lastClickTime moves on every
                // press. The first press always passes because lastClickTime starts at 0.
                if(currentTime - lastClickTime > 1000) {
//                        加载广告
                    adManager = TTAdSdk.getAdManager();
                    adNative = adManager.createAdNative(MainActivity.this);
                    AdSlot adSlot = new AdSlot.Builder()
                            //广告位ID
                            .setCodeId("YOUR_REWARD_CODE_ID")
                            .setOrientation(TTAdConstant.VERTICAL)
                            .setAdLoadType(TTAdLoadType.LOAD)
                            .setRewardAmount(100)
                            .setRewardName("金币奖励")
                            .build();
                    // A new loader for each accepted press, so each loader holds at most one ad of
                    // its own.
                    rewardVideoLoader = new RewardVideoLoader(MainActivity.this);
                    adNative.loadRewardVideoAd(adSlot, rewardVideoLoader);

                }
                lastClickTime = currentTime;
            }
        });

        getGoldReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,GoldRewardActivity.class));
            }
        });

        singleGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored "0" blocks the game. Otherwise the count is parsed, lowered by one and
                // saved before the game opens; for example "3" becomes "2".
                if(GoldStore.getValue(MainActivity.this, "gameNumber", "0").equals("0")){
                    Toast.makeText(MainActivity.this, "对战次数不够,无法开始游戏",Toast.LENGTH_SHORT).show();
                }else{
                    int gameNumber = Integer.parseInt(GoldStore.getValue(MainActivity.this, "gameNumber", "0")) - 1;
                    GoldStore.putValue(MainActivity.this, "gameNumber", String.valueOf(gameNumber));
                    startActivity(new Intent(MainActivity.this, SingleGameActivity.class));
                }
            }
        });

        multiGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and charge as the single game button, but leads to FightGameActivity.
                if(GoldStore.getValue(MainActivity.this, "gameNumber", "0").equals("0")){
                    Toast.makeText(MainActivity.this, "对战次数不够,无法开始游戏",Toast.LENGTH_SHORT).show();
                }else{
                    int gameNumber = Integer.parseInt(GoldStore.getValue(MainActivity.this, "gameNumber", "0")) - 1;
                    GoldStore.putValue(MainActivity.this, "gameNumber", String.valueOf(gameNumber));
                    startActivity(new Intent(MainActivity.this, FightGameActivity.class));
                }
            }
        });

        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,ConnectionActivity.class));
            }
        });


        backgroundMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(musicBinder == null) return;
                // The button label is the only record of whether music is on, so these strings
                // must match the labels set below exactly.
                String status = backgroundMusic.getText().toString();
                if(status.equals("背景音乐：关")) {
                    // 从头循环播放 raw 目录中的背景音乐
                    MusicService service = musicBinder.getService();
                    Uri uri = Uri.parse("android.resource://" + service.getPackageName() + "/raw/music");
                    try {
                        // The old player is released and replaced, so switching on always restarts
                        // the track instead of resuming the pause in the other branch.
                        service.mediaPlayer.release();
                        service.mediaPlayer = MediaPlayer.create(service.getApplicationContext(), uri);
                        service.mediaPlayer.start();
                        service.mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing plays, so the label stays off.
                        return;
                    }
                    backgroundMusic.setText("背景音乐：开");
                }else{
                    MusicService service = musicBinder.getService();
                    // Pause is only called when the player is actually playing.
                    if (service.mediaPlayer.isPlaying()) {
                        service.mediaPlayer.pause();
                    }
                    backgroundMusic.setText("背景音乐：关");
                }
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,AboutActivity.class));
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,PrivacyActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both counters on each return, picking up the match spent before a game and the
        // gold and match added by RewardListener.
        if (!Objects.equals(GoldStore.getValue(MainActivity.this, "gameNumber", "0"), gameCountView.getText().toString())) {
            gameCountView.setText(GoldStore.getValue(MainActivity.this, "gameNumber", "0"));
        }
        if(!Objects.equals(GoldStore.getValue(MainActivity.this,"gameGoldReward","0"),goldView.getText().toString())){
            goldView.setText(GoldStore.getValue(MainActivity.this,"gameGoldReward","0"));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate before the activity goes away.
        unbindService(musicConnection);
        super.onDestroy();
    }

    /**
     * Receives the load results for one reward request. Either load callback can be the first to
     * capture the ad and attach a RewardListener, but only the cached callback shows it, after
     * which the reference is cleared.
     */
    public class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
        public final Activity activity;

        public TTRewardVideoAd rewardAd;

        public RewardVideoLoader(Activity activity) {
            super();
            this.activity = activity;
        }

       @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Keeps only the first ad this loader receives.
            if (rewardAd == null) {
                this.rewardAd = ad;
                this.rewardAd.setRewardAdInteractionListener(new RewardListener(activity));
            }
        }

        @Override
        public void onError(int code, String message) {
            Log.e("TAG", "~~~" + code + "----" + message);
            // The SDK's error message is shown to the user unchanged.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            if (rewardAd == null) {
                this.rewardAd = ad;
                this.rewardAd.setRewardAdInteractionListener(new RewardListener(activity));
            }
            if (rewardAd == null) {
                Toast.makeText(activity, "广告加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                // Cleared after showing, so this loader will not show the same ad a second time.
                rewardAd.showRewardVideoAd(activity);
                rewardAd = null;
            }
            // Logs the mediation eCPM details read from the ad passed to this callback.
            MediationAdEcpmInfo showEcpm = ad.getMediationManager().getShowEcpm();
            Log.e("TAG","EcpmInfo: " +
                             "\nadn名称 SdkName: " + showEcpm.getSdkName() +
                             ",\n自定义adn名称 CustomSdkName: " + showEcpm.getCustomSdkName() +
                             ",\n代码位Id SlotId: " + showEcpm.getSlotId() +
                             ",\n广告价格 Ecpm: " + showEcpm.getEcpm() +
                             ",\n广告竞价类型 ReqBiddingType: " + showEcpm.getReqBiddingType() +
                             ",\n多阶底价标签 LevelTag: " + showEcpm.getLevelTag() +
                             ",\n多阶底价标签解析失败原因 ErrorMsg: " + showEcpm.getErrorMsg() +
                    ",\nadn请求Id RequestId: " + showEcpm.getRequestId() +
                             ",\n广告类型 RitType: " + showEcpm.getRitType() +
                             ",\nAB实验Id AbTestId: " + showEcpm.getAbTestId() +
                             ",\n场景Id ScenarioId: " + showEcpm.getScenarioId() +
                             ",\n流量分组Id SegmentId: " + showEcpm.getSegmentId() +
                             ",\n流量分组渠道 Channel: " + showEcpm.getChannel() +
                             ",\n流量分组子渠道 SubChannel: " + showEcpm.getSubChannel() +
                             ",\n开发者传入的自定义数据 customData: " + showEcpm.getCustomData());
        }


    }

    /**
     * Handles events of the shown ad; only onRewardArrived changes any state, the others just log.
     */
    public class RewardListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * Weak, so a pending reward callback does not keep the activity alive.
         */
        public final WeakReference<Context> contextRef;

        public RewardListener(Context context) {
            super();
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Log.e("TAG","---广告展示");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.e("TAG","---广告中产生了点击行为");
        }

        @Override
        public void onAdClose() {
            Log.e("TAG","---广告整体关闭");

        }

        @Override
        public void onVideoComplete() {
            Log.e("TAG","---广告素材播放完成，例如视频未跳过，完整的播放了");
        }

        @Override
        public void onVideoError() {
            Log.e("TAG","---广告素材展示时出错");

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Only a valid reward pays out. With gold "250" and an amount of 100, gold becomes
            // "350", a row is written with balance "350", and the match count goes from "2" to
            // "3".
            if(isRewardValid) {
                //奖励数量
                int rewardAmount = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
                //奖励名称
                String rewardName = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
                //奖励校验的错误码
                int errorCode =extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
                //奖励校验的错误信息
                String errorMsg = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);
                float rewardPropose = extraInfo.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
                //发放金币、记录奖励并增加一次对战次数
                GoldStore.putValue(contextRef.get(), "gameGoldReward", String.valueOf(Integer.parseInt(GoldStore.getValue(contextRef.get(), "gameGoldReward", "0")) +
                        rewardAmount));
                // The balance is read after the write above, so the row records the new total.
                rewardRecorder.addRecord(GoldStore.getRecordTime(), String.valueOf(rewardAmount), GoldStore.getValue(contextRef.get(), "gameGoldReward", "0"));
                GoldStore.putValue(contextRef.get(), "gameNumber", String.valueOf(Integer.parseInt(GoldStore.getValue(contextRef.get(), "gameNumber", "0")) +
                        1));
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.e("TAG","---用户在观看素材时点击了跳过");

        }
    }


}
