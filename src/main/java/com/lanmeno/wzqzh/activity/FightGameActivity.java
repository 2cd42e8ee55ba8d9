/*
 * Runs a two-player gomoku match and pays gold for watching reward videos. The board is built with
 * a black and a white player and is given the handler, which turns its messages into a winner
 * dialog, a win count and the turn indicator. Two ad buttons load a reward video from one of two
 * ad networks. A completed or rewarded video adds to the gold balance in GoldStore, writes a row
 * to the static goldDb, and then either resets the board or undoes a move. goldDb and the views
 * are set in onCreate, so the ad callbacks need onCreate to have run first.
 */
package com.lanmeno.wzqzh.activity;

import app.common.util.storage.prefs.GoldStore;
import app.gomoku.core.dialog.ConfirmClickListener;
import app.gomoku.core.dialog.ExitClickListener;
import app.gomoku.core.data.GoldRecordDb;
import app.gomoku.core.model.GameBoard;
import app.gomoku.core.model.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lanmeno.wzqzh.R;
import com.lanmeno.wzqzh.game.GameView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The activity is the click listener for both ad buttons and also the listener for the QQ reward
 * video, so the QQ callbacks near the end of the class belong to it.
 */
public class FightGameActivity extends Activity implements View.OnClickListener, RewardVideoADListener {
    private final static String TAG = "FightGameActivity";
    public GameView gameView = null;
    public GameBoard game;

    public TextView blackScoreView;
    public ImageView blackTurnIcon;
    public TextView whiteScoreView;
    public ImageView whiteTurnIcon;

    public Button qqAdButton;
    public Button ttAdButton;
    public RewardVideoAD qqRewardAd;
    public TTAdManager ttAdManager;
    public TTAdNative ttAdNative;
    public RewardVideoLoadListener ttLoadListener;

    public Player blackSide;
    public Player whiteSide;
    /**
     * what 0 is a win, and arg1 names the winner: 1 is black and 2 is white. what 1 means the turn
     * changed. A win with any other arg1 shows no dialog and adds no win, but the scores are still
     * redrawn.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG, "refresh action=" + msg.what);
            if (msg.what == 0) {// 有玩家获胜
                if (msg.arg1 == 1) {
                    showResultDialog(FightGameActivity.this, "黑方胜");
                    blackSide.addWin();
                } else if (msg.arg1 == 2) {
                    showResultDialog(FightGameActivity.this, "白方胜");
                    whiteSide.addWin();
                }
                updateScores(blackSide, whiteSide);
            } else if (msg.what == 1) { // 轮到某位玩家
                updateTurnIndicator(game);
            }
        }
    };

    /**
     * Static so the inner Pangle listener and the QQ callbacks write to the same database. Each
     * onCreate replaces it.
     */
    public static GoldRecordDb goldDb;

    /**
     * Not cancelable, so the player has to pick either confirm or exit, and each listener is
     * handed the activity.
     */
    public static void showResultDialog(FightGameActivity fightGameActivity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fightGameActivity);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, new ConfirmClickListener(fightGameActivity));
        builder.setNegativeButton(R.string.cancel, new ExitClickListener(fightGameActivity));
        builder.show();
    }

    /**
     * 更新当前player
     */
    public final void updateTurnIndicator(GameBoard game) {
        // Side 1 is black. Any other value shows white's icon.
        if (game.currentTurn == 1) {
            blackTurnIcon.setVisibility(View.VISIBLE);
            whiteTurnIcon.setVisibility(View.INVISIBLE);
        } else {
            blackTurnIcon.setVisibility(View.INVISIBLE);
            whiteTurnIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_game);
        gameView = findViewById(R.id.gamePanel);

        //score
        blackScoreView = findViewById(R.id.blackScore);
        blackTurnIcon = findViewById(R.id.blackTurnIndicator);
        whiteScoreView = findViewById(R.id.whiteScore);
        whiteTurnIcon = findViewById(R.id.whiteTurnIndicator);

        //adButton
        qqAdButton = findViewById(R.id.qqAdButton);
        ttAdButton = findViewById(R.id.ttAdButton);
        qqAdButton.setOnClickListener(this);
        ttAdButton.setOnClickListener(this);

        //load game
        blackSide = new Player(1);
        whiteSide = new Player(2);
        // The handler lets the board report wins and turns back to this activity. startingSide 1
        // gives the first move to the black player created above.
        game = new GameBoard(handler, blackSide, whiteSide);
        game.startingSide = 1;
        gameView.setGame(game);

        // Draws the indicator and scores once before the board sends any message.
        updateTurnIndicator(game);
        updateScores(blackSide, whiteSide);

        // Gold--
        goldDb = new GoldRecordDb(this);
    }

    public final void updateScores(Player blackSide, Player whiteSide) {
        // 更新分数
        blackScoreView.setText(blackSide.getInfo());
        whiteScoreView.setText(whiteSide.getInfo());
    }

    /**
     * Last click times used to ignore taps that come too close together.
     */
    public long lastQqClickTime = 0L;
    public long lastTtClickTime = 0L;

    @Override
    public void onClick(View view) {
        long currentTime;
        switch (view.getId()) {
            case R.id.qqAdButton:
                currentTime = System.currentTimeMillis();
                // The time is stored even when a tap is ignored, so a burst of taps keeps it
                // blocked. With taps at t, t+800 and t+1600 ms, only the first loads, because each
                // later gap from the previous tap is 800 ms.
                if (currentTime - lastQqClickTime > 1000) {
                    // A new ad object is created on every accepted tap. onADLoad then shows it,
                    // and onVideoComplete pays for it.
                    qqRewardAd = new RewardVideoAD(this, "YOUR_GDT_POS_ID", this, true);
                    qqRewardAd.loadAD();
                }
                lastQqClickTime = currentTime;

                break;
            case R.id.ttAdButton:
                currentTime = System.currentTimeMillis();
                if (currentTime - lastTtClickTime > 1000) {
                    // Mode 2 sends onRewardArrived to the branch that pays gold and undoes a move,
                    // not the one that resets the board.
                    adMode = 2;
                    ttAdManager = TTAdSdk.getAdManager();
                    // 1. 初始化穿山甲
                    ttAdNative = ttAdManager.createAdNative(getApplicationContext());
                    // The slot asks for 100 of the named reward. The amount actually credited is
                    // read from the reward's extraInfo.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId("YOUR_PANGLE_CODE_ID")  //广告位id
                            .setAdLoadType(TTAdLoadType.LOAD)
                            .setRewardAmount(100)
                            .setRewardName("金币奖励")
                            .build();
                    // 2. 回调广告加载
                    ttLoadListener = new RewardVideoLoadListener(this);
                    ttAdNative.loadRewardVideoAd(adSlot, ttLoadListener);
                }
                lastTtClickTime = currentTime;
                break;
            default:
        }
    }

    // 穿山甲奖励标志
    public int adMode;

    // 穿山甲激励视频加载回调
    public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        /**
         * Used both to show toasts and as the context handed to the interaction listener.
         */
        public final Activity activity;
        public TTRewardVideoAd rewardVideoAd;

        public RewardVideoLoadListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Log.e("TAG", "~~~" + code + "----" + message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only the first ad delivered is kept and wired to a listener. Later deliveries are
            // ignored until the cached callback clears the field.
            if (rewardVideoAd == null) {
                rewardVideoAd = ad;
                // 设置广告回调接口
                ad.setRewardAdInteractionListener(new RewardAdListener(activity));
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            // Stores the ad if the load callback has not done so already, then shows it once the
            // video is cached.
            if (rewardVideoAd == null) {
                rewardVideoAd = ad;
                // 设置广告回调接口
                ad.setRewardAdInteractionListener(new RewardAdListener(activity));
            }
            if (rewardVideoAd == null) {
                Toast.makeText(activity, "广告加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // 展示广告
            rewardVideoAd.showRewardVideoAd(activity);
            // Cleared after showing, so the next accepted tap's ad is stored and shown instead of
            // being skipped.
            rewardVideoAd = null;
        }

        @Override
        public void onRewardVideoCached() {
        }
    }

    // 视频广告回调
    public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
        // 持有一个Context的弱引用
        public final WeakReference<Context> contextRef;

        public RewardAdListener(Context context) {
            // A weak reference does not keep the activity reachable by itself. get() can return
            // null once the activity has been collected.
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Log.e("TAG", "---广告展示");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.e("TAG", "---广告中产生了点击行为");
        }

        @Override
        public void onAdClose() {
            Log.e("TAG", "---广告整体关闭");
        }

        @Override
        public void onVideoComplete() {
            Log.e("TAG", "---广告素材播放完成，例如视频未跳过，完整的播放了");
        }

        @Override
        public void onVideoError() {
            Log.e("TAG", "---广告素材展示时出错");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Rewards flagged as invalid change nothing. Mode 1 resets the board, and any other
            // mode pays gold and undoes a move.
            if (isRewardValid) {
                if (adMode == 1) {
                    game.reset();
                    updateTurnIndicator(game);
                    updateScores(blackSide, whiteSide);
                } else {
                    int rewardAmount = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
                    String errorMsg = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);
                    String rewardName = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
                    int errorCode = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
                    float rewardPropose = extraInfo.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
                    // The balance is stored as a decimal string. It is parsed, increased by the
                    // reward amount and written back. For example, "300" plus 100 becomes "400".
                    GoldStore.putValue(contextRef.get(), "gameGoldReward", String.valueOf(Integer.parseInt(GoldStore.getValue(contextRef.get(), "gameGoldReward", "0")) + rewardAmount));
                    // The record holds the amount for this reward and the new total read back
                    // after the write, for example 100 and "400".
                    goldDb.addRecord(GoldStore.getRecordTime(), String.valueOf(rewardAmount), GoldStore.getValue(contextRef.get(), "gameGoldReward", "0"));

                    // Undo changes whose turn it is, so the indicator is redrawn. Scores stay the
                    // same.
                    game.undo();
                    updateTurnIndicator(game);
                }
                // Redraws the board after either a reset or an undo.
                gameView.refreshView();
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.e("TAG", "---用户在观看素材时点击了跳过");
        }
    }

    //=========================================QQ广告======================================================

    @Override
    public void onADLoad() {
        // Shows the video as soon as it loads, so nothing else triggers the display.
        qqRewardAd.showAD();
        Log.e("TAG", "=======eCPMLevel = " + qqRewardAd.getECPMLevel()
                + ", ECPM: " + qqRewardAd.getECPM()
                + " ,video duration = " + qqRewardAd.getVideoDuration()
                + ", testExtraInfo:" + qqRewardAd.getExtraInfo().get("mp")
                + ", request_id:" + qqRewardAd.getExtraInfo().get("request_id")
        );
    }

    @Override
    public void onVideoCached() {
        Log.e("TAG", "+++onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.e("TAG", "+++onADShow");
    }

    @Override
    public void onADExpose() {
        Log.e("TAG", "+++onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Log.e("TAG", "+++onReward");
    }

    @Override
    public void onADClick() {
        Log.e("TAG", "+++onADClick");
    }

    @Override
    public void onVideoComplete() {
        Log.e("TAG", "~~~~~~~~~~" + qqRewardAd.getECPM());
        // Every completed QQ video pays a fixed 500, whatever amount the ad reports. For example,
        // a stored "1200" becomes "1700".
        GoldStore.putValue(this, "gameGoldReward", String.valueOf(Integer.parseInt(GoldStore.getValue(this, "gameGoldReward", "0"), 10) + 500));

        // 金币记录写入数据库
        FightGameActivity.goldDb.addRecord(GoldStore.getRecordTime(), "500", GoldStore.getValue(this, "gameGoldReward", "0"));

        // After paying, the board is cleared and the indicator, scores and board view are all
        // redrawn.
        game.reset();
        updateTurnIndicator(game);
        updateScores(blackSide, whiteSide);
        gameView.refreshView();
    }

    @Override
    public void onADClose() {
        Log.e("TAG", "+++onADClose");
    }

    @Override
    public void onError(AdError adError) {
        Log.e("TAG", "+++onError" + adError.getErrorMsg());
    }
}
