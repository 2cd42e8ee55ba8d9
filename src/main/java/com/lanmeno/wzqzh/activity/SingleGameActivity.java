/*
 * Runs a single-player board game in which the human plays black (type 1) and the computer plays
 * white (type 2), and two reward-video buttons pay out gold and alter the game. GameBoard reports
 * to uiHandler: what 0 ends the game with the winner in arg1, what 1 refreshes the turn and, on
 * white's turn, wakes aiHandler, and what 2 only refreshes the turn marker. The computer's move is
 * chosen on a separate HandlerThread from MoveEvaluator scores. The TT reward undoes the last two
 * moves, and it and the AI move coordinate through the board's lock and the pendingBoardReset
 * flag.
 */
package com.lanmeno.wzqzh.activity;

import app.common.util.storage.prefs.GoldStore;
import app.gomoku.core.data.GoldRecordDb;
import app.gomoku.core.dialog.ExitClickListener;
import app.gomoku.core.dialog.ResumeClickListener;
import app.gomoku.core.model.GameBoard;
import app.gomoku.core.model.MoveEvaluator;
import app.gomoku.core.model.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SingleGameActivity extends Activity implements View.OnClickListener, RewardVideoADListener {

    public GameView gameView = null;
    public TextView blackLabel;
    public TextView whiteLabel;
    public ImageView blackIcon;
    public ImageView whiteIcon;
    public Button ttRewardButton/*穿山甲*/, gdtRewardButton/*广点通*/;
    /**
     * Static so the reward listeners can reach it; it is created in onCreate, so any payout
     * arriving before onCreate would find it null.
     */
    public static GoldRecordDb goldDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);

        final EditText editText = findViewById(R.id.level);
        gameView = findViewById(R.id.game_view);
        TextView blackTv = findViewById(R.id.tv_label_black);
        blackLabel = findViewById(R.id.tv_black);
        blackIcon = findViewById(R.id.iv_black);
        TextView whiteTv = findViewById(R.id.tv_label_white);
        whiteLabel = findViewById(R.id.tv_white);
        whiteIcon = findViewById(R.id.iv_white);
        gdtRewardButton = findViewById(R.id.btn_reward_video1);  //广点通
        ttRewardButton = findViewById(R.id.btn_reward_video); //穿山甲
        gdtRewardButton.setOnClickListener(this);
        ttRewardButton.setOnClickListener(this);


        // The type numbers 1 and 2 are the values compared with board.currentTurn and stored in
        // board.grid, where 0 marks an empty cell.
        blackPlayer = new Player(getString(R.string.player), 1);
        whitePlayer = new Player(getString(R.string.computer), 2);
        // uiHandler is a field initializer, so it already exists here and the board can post turn
        // and result messages to it from its first move.
        board = new GameBoard(uiHandler, blackPlayer, whitePlayer);
        board.moveCount = 0;
        gameView.setGame(board);
        refreshTurn(board);
        refreshNames(blackPlayer, whitePlayer);

        // The evaluator is sized from the board so its per-cell score arrays line up with
        // board.grid indices.
        evaluator = new MoveEvaluator(board.rows, board.cols);
        // Move search runs on this thread's looper, not on the main thread, so the scan over every
        // cell does not block input or drawing.
        HandlerThread aiThread = new HandlerThread("computerAi");
        aiThread.start();
        aiHandler = new AiHandler(aiThread.getLooper());

        goldDb = new GoldRecordDb(this);
    }

    public final void refreshNames(Player blackPlayer, Player whitePlayer) {
        blackLabel.setText(blackPlayer.getInfo());
        whiteLabel.setText(whitePlayer.getInfo());
    }

    public Player blackPlayer;
    public Player whitePlayer;
    public GameBoard board;
    public MoveEvaluator evaluator;
    public Handler aiHandler;

    /**
     * Every message is treated as "play white now"; what and the arguments are ignored.
     */
    public class AiHandler extends Handler {

        public AiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Fills attackScores and defenseScores, each an int[4] per cell with one score per
            // direction, for the current grid.
            evaluator.evaluate(board.grid);
            int[][] grid = board.grid;
            // Starting at -10 lets the first empty cell take both best points if its scores are
            // above -10; with no empty cell both points stay at row 0, column 0.
            int bestDefense = -10;
            int bestAttack = -10;
            int defenseRow = 0;
            int defenseCol = 0;
            int attackRow = 0;
            int attackCol = 0;
            int attackSum = 0;
            int defenseSum = 0;
            // 遍历空位，分别找出进攻分与防守分最高的点，同分时取进攻分四个方向之和更大的点
            for (int row = 0; row < evaluator.rows; row++) {
                for (int col = 0; col < evaluator.cols; col++) {
                    if (grid[row][col] == 0) {
                        int[] attack = evaluator.attackScores[row][col];
                        int[] defense = evaluator.defenseScores[row][col];
                        int attackTotal = attack[0] + attack[1] + attack[2] + attack[3];
                        for (int dir = 0; dir < 4; dir++) {
                            if (attack[dir] > bestAttack) {
                                bestAttack = attack[dir];
                                attackSum = attackTotal;
                                attackRow = row;
                                attackCol = col;
                            }
                            // Tie-break example: cell A attack [3,1,0,0] (total 4) sets bestAttack
                            // 3 with sum 4; cell B attack [3,2,0,0] (total 5) matches 3 and 4 < 5,
                            // so B becomes the attack point.
                            if (attack[dir] == bestAttack && attackSum < attackTotal) {
                                attackSum = attackTotal;
                                attackCol = col;
                                attackRow = row;
                            }
                            if (defense[dir] > bestDefense) {
                                bestDefense = defense[dir];
                                // Defense ties are broken by the cell's attack total as well, not
                                // by a sum of defense scores.
                                defenseSum = attackTotal;
                                defenseRow = row;
                                defenseCol = col;
                            }
                            if (defense[dir] == bestDefense && defenseSum < attackTotal) {
                                defenseSum = attackTotal;
                                defenseCol = col;
                                defenseRow = row;
                            }
                        }
                    }
                }
            }
            // 防守分不高于进攻分时走进攻点
            int moveRow = defenseRow;
            int moveCol = defenseCol;
            // Equal scores favour attack: attack 5 and defense 5 play the attack point, while
            // attack 4 and defense 5 play the defense point.
            if (bestDefense <= bestAttack) {
                moveRow = attackRow;
                moveCol = attackCol;
            }
            // Holding the board's lock, so the reward listener sees the turn and this flag together.
            synchronized (board) {
                // A reward that arrived during white's turn only set the flag, so the undo below
                // runs after white's piece is on the board and the turn is back with black.
                board.putPiece(moveRow, moveCol, whitePlayer);
                gameView.refreshView();
                // undo is called twice, once for each side's latest move, then the flag is cleared
                // so the next AI move does not undo again.
                if (pendingBoardReset) {
                    board.undo();
                    board.undo();
                    // Views may only be changed on the main thread.
                    runOnUiThread(() -> refreshTurn(board));
                    gameView.refreshView();
                    pendingBoardReset = false;
                }
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread; the board's messages are therefore handled where views may be changed.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("TAG", "refresh action=" + msg.what);
            switch (msg.what) {
                case 0:
                    // Only arg1 values 1 and 2 show a dialog and add a win; any other value just
                    // refreshes the labels.
                    if (msg.arg1 == 1) {
                        showEndDialog(SingleGameActivity.this, "黑方胜！");
                        blackPlayer.addWin();
                    } else if (msg.arg1 == 2) {
                        showEndDialog(SingleGameActivity.this, "白方胜！");
                        whitePlayer.addWin();
                    }
                    refreshNames(blackPlayer, whitePlayer);
                    break;
                case 1:
                    refreshTurn(board);
                    // This is the only place the AI is started, so the computer moves only after
                    // the board reports a turn change to white.
                    if (board.currentTurn == whitePlayer.type) {
                        aiHandler.sendEmptyMessage(0);
                    }
                    break;
                case 2:
                    refreshTurn(board);
                    break;
            }
        }
    };

    /**
     * Not cancelable, so back or outside taps cannot dismiss it; only the continue and exit
     * buttons, handled by ResumeClickListener and ExitClickListener, close it.
     */
    public static void showEndDialog(SingleGameActivity ctx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("继续", new ResumeClickListener(ctx));
        builder.setNegativeButton("退出", new ExitClickListener(ctx));
        builder.show();
    }

    /**
     * Any turn value other than 1 shows the white marker.
     */
    public final void refreshTurn(GameBoard board) {
        if (board.currentTurn == 1) {
            blackIcon.setVisibility(View.VISIBLE);
            whiteIcon.setVisibility(View.INVISIBLE);
        } else {
            blackIcon.setVisibility(View.INVISIBLE);
            whiteIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The GDT ad is rebuilt on each accepted click; this activity receives its callbacks as the
     * RewardVideoADListener.
     */
    public RewardVideoAD gdtRewardAd;
    public TTAdManager ttAdManager;//穿山甲
    public TTAdNative ttAdNative;//穿山甲
    public RewardVideoLoader ttRewardListener;//穿山甲
    /**
     * 2为穿山甲
     */
    public int rewardRequestType;

    /**
     * Click times in milliseconds used to ignore repeated taps; starting at 0 lets the first tap
     * through.
     */
    public long lastGdtClickTime = 0;
    public long lastTtClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reward_video1:
                long gdtClickTime = System.currentTimeMillis();
                // A tap within 1000 ms of the previous tap is ignored, e.g. taps at 0, 800 and
                // 1600 ms load only at 0 because the gap is 800 each time.
                if (gdtClickTime - lastGdtClickTime > 1000) {
                    gdtRewardAd = new RewardVideoAD(this, "YOUR_GDT_POS_ID", this, true);
                    gdtRewardAd.loadAD();
                }
                // Updated even for ignored taps, so steady tapping keeps extending the ignored
                // window.
                lastGdtClickTime = gdtClickTime;
                break;
            case R.id.btn_reward_video:
                long ttClickTime = System.currentTimeMillis();
                if (ttClickTime - lastTtClickTime > 1000) {
                    // Read later by RewardAdListener.onRewardArrived, where 1 resets the board and
                    // any other value pays gold and undoes moves.
                    rewardRequestType = 2;
                    ttAdManager = TTAdSdk.getAdManager();
                    ttAdNative = ttAdManager.createAdNative(getApplicationContext());
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId("YOUR_TT_CODE_ID")
                            .setAdLoadType(TTAdLoadType.LOAD)
                            //integer	总的奖励量
                            .setRewardAmount(100)
                            //string	总的奖励名称
                            .setRewardName("金币奖励")
                            .build();
                    // A new loader per request, so each load starts with no stored ad.
                    ttRewardListener = new RewardVideoLoader(this);
                    ttAdNative.loadRewardVideoAd(adSlot, ttRewardListener);
                }
                lastTtClickTime = ttClickTime;
                break;
        }
    }


    //激励视频广告获取到广告
    @Override
    public void onADLoad() {
        // The ad is shown as soon as it loads; getExtraInfo values are only logged.
        gdtRewardAd.showAD();


        Log.e("TAG", "=======eCPMLevel = " + gdtRewardAd.getECPMLevel() + ", ECPM: " + gdtRewardAd.getECPM()

                + " ,video duration = " + gdtRewardAd.getVideoDuration() + ", testExtraInfo:" + gdtRewardAd.getExtraInfo().get("mp")

                + ", request_id:" + gdtRewardAd.getExtraInfo().get("request_id"));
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
        Log.e("TAG", "~~~~~~~~~~" + gdtRewardAd.getECPM());
        // Gold is stored as a decimal string, so a stored value that is not a valid integer makes
        // parseInt throw; otherwise e.g. "200" becomes "700".
        GoldStore.putValue(this, "gameGoldReward", String.valueOf(Integer.parseInt(GoldStore.getValue(this, "gameGoldReward", "0")) + 500));
        goldDb.addRecord(GoldStore.getRecordTime(), "500", GoldStore.getValue(this, "gameGoldReward", "0"));
        // This payout resets the board to a new game, unlike the TT payout, which undoes moves.
        board.reset();
        refreshTurn(board);
        refreshNames(blackPlayer, whitePlayer);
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

    @Override
    public void onDestroy() {
        // Ends the AI thread's looper; messages still queued there are dropped.
        aiHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }

    /**
     * 穿山甲激励视频的交互回调
     */
    public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * Held weakly, so get() returns null once the activity has been collected, and GoldStore
         * then receives null.
         */
        public final WeakReference<Context> contextRef;

        public RewardAdListener(Context context) {
            contextRef = new WeakReference<>(context);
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
        public void onSkippedVideo() {
            Log.e("TAG", "---用户在观看素材时点击了跳过");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // An invalid reward pays nothing and leaves the board unchanged.
            if (isRewardValid) {
                if (rewardRequestType == 1) {
                    board.reset();
                    refreshTurn(board);
                    refreshNames(blackPlayer, whitePlayer);
                    gameView.refreshView();
                } else {
                    int errorCode = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
                    String errorMsg = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);

                    String rewardName = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
                    int rewardAmount = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
                    float rewardProposal = extraInfo.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);

                    // Adds the amount reported by the SDK, for instance 100 from the slot's
                    // setRewardAmount, to the stored total, then records the grant and the new
                    // total.
                    GoldStore.putValue(contextRef.get(), "gameGoldReward", String.valueOf(Integer.parseInt(GoldStore.getValue(contextRef.get(), "gameGoldReward", "0")) + rewardAmount));
                    goldDb.addRecord(GoldStore.getRecordTime(), String.valueOf(rewardAmount), GoldStore.getValue(contextRef.get(), "gameGoldReward", "0"));

                    // Locks the board that the AI thread holds while placing its piece, so the
                    // turn check and the flag cannot interleave with that move.
                    synchronized (board) {
                        // During white's turn the undo is deferred to the AI thread; on black's
                        // turn both moves are undone here at once.
                        if (board.currentTurn != blackPlayer.type) {
                            pendingBoardReset = true;
                        } else {
                            board.undo();
                            board.undo();
                            refreshTurn(board);
                            gameView.refreshView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Written under the board's lock by the reward listener and read and cleared under it by
     * AiHandler.
     */
    public boolean pendingBoardReset;

    /**
     * 穿山甲激励视频的加载回调，加载完成后用传入的Activity展示广告
     */
    public class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {

        /**
         * Used for error toasts, as the context of each RewardAdListener and to show the ad.
         */
        public final Activity activity;

        public RewardVideoLoader(Activity activity) {
            this.activity = activity;
        }

        //存储已加载完成的广告
        public TTRewardVideoAd rewardAd;

        @Override
        public void onError(int code, String message) {
            Log.e("TAG", "~~~" + code + "----" + message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only the first ad delivered to this loader gets a listener; later ads are dropped
            // until rewardAd is cleared.
            if (rewardAd == null) {
                rewardAd = ad;
                //设置视频广告互动监听回调
                rewardAd.setRewardAdInteractionListener(new RewardAdListener(activity));
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            // The cached callback also stores the ad if the load callback has not, so the ad can
            // be shown whichever callback comes first.
            if (rewardAd == null) {
                rewardAd = ad;
                //设置视频广告互动监听回调
                rewardAd.setRewardAdInteractionListener(new RewardAdListener(activity));
            }
            // Reached only when no ad was stored and the SDK passed null, so the user is told to
            // try again.
            if (rewardAd == null) {
                Toast.makeText(activity, "广告加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            rewardAd.showRewardVideoAd(activity);
            // Clearing the field lets this loader accept a new ad if the SDK delivers another.
            rewardAd = null;
        }
    }


}
