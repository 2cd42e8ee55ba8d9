/*
 * Plays SingleGameActivity under Robolectric, where the computer replies on a thread of its own;
 * tests wait for it by sleeping 10 ms and idling the main looper, up to 2000 times. It also holds
 * the tap and lastRecord helpers that FightGameTest reuses. The tests cover a whole game with both
 * result buttons, both rewards, a reward pressed while the computer is still thinking, and the
 * computer's move when it can win or must block.
 */
package com.lanmeno.wzqzh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.R;
import com.lanmeno.wzqzh.game.GameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.common.util.storage.prefs.GoldStore;
import app.gomoku.core.data.GoldRecordDb;
import app.gomoku.core.model.MoveEvaluator;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SingleGameActivity game;

    @Before
    public void setUp() {
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        GoldStore.putValue(app, "gameGoldReward", "200");
        // move and playToTheEnd treat any dialog as the game's end, so dialogs from earlier tests
        // are cleared first.
        ShadowDialog.reset();
        game = Robolectric.buildActivity(SingleGameActivity.class).setup().get();
    }

    /** Taps the board's point (row, col) as a finger would. */
    static void tap(GameView view, int row, int col) {
        // Mirrors GameView.cell() and aims at the cell's center, so the tap rounds back to exactly
        // (row, col).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 15f;
        long now = SystemClock.uptimeMillis();
        float x = cell * (col + 0.5f);
        float y = cell * (row + 0.5f);
        // GameView acts on the up only; the down comes first so the two make one whole gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Black taps, then waits for the computer's answer on its own thread to reach the screen (the
     * black turn icon back), or for the game's end.
     */
    private void move(int row, int col) throws InterruptedException {
        tap(game.gameView, row, col);
        // Stops when black's icon shows again, when a dialog exists, or after about 20 seconds; a
        // timeout does not fail here, but the asserts that follow do.
        for (int i = 0; i < 2000 && game.blackIcon.getVisibility() != View.VISIBLE
                && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Black plays where its own line is worth most until the game ends; returns the dialog. */
    private AlertDialog playToTheEnd() throws InterruptedException {
        MoveEvaluator judge = new MoveEvaluator(15, 15);
        while (ShadowDialog.getLatestDialog() == null) {
            judge.evaluate(game.board.grid);
            int best = -1, bestRow = 0, bestCol = 0;
            for (int r = 0; r < 15; r++) {
                for (int c = 0; c < 15; c++) {
                    for (int d = 0; d < 4; d++) {
                        // defenseScores is black's own worth and attackScores is white's, so black
                        // picks whichever is worth more, its own line or a block.
                        int worth = Math.max(judge.defenseScores[r][c][d], judge.attackScores[r][c][d]);
                        // Occupied cells score 0, which beats the starting -1, so this grid check
                        // is what keeps them out; ties keep the first cell in scan order.
                        if (game.board.grid[r][c] == 0 && worth > best) {
                            best = worth;
                            bestRow = r;
                            bestCol = c;
                        }
                    }
                }
            }
            move(bestRow, bestCol);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void playAgainstTheComputer() throws InterruptedException {
        move(7, 7);
        assertEquals(1, game.board.grid[7][7]);
        assertEquals(2, game.board.moveCount);
        assertEquals(View.VISIBLE, game.blackIcon.getVisibility());
        assertEquals(View.INVISIBLE, game.whiteIcon.getVisibility());

        AlertDialog end = playToTheEnd();
        assertEquals("黑方胜！", shadowOf(end).getMessage().toString());
        // Both labels follow getInfo with names: one win for black, none for the computer.
        assertEquals("玩家  胜局：1", game.blackLabel.getText().toString());
        assertEquals("电脑  胜局：0", game.whiteLabel.getText().toString());

        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.board.moveCount);
        assertEquals(View.VISIBLE, game.blackIcon.getVisibility());

        // Without this, playToTheEnd would see the old dialog and return at once.
        ShadowDialog.reset();
        playToTheEnd().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    /** The newest gold record's amount and balance. */
    static String[] lastRecord(GoldRecordDb records) {
        // Ids only grow, so the first row is the newest insert; only that row is read.
        try (Cursor c = records.db.rawQuery(
                "SELECT goldRewardNumber, goldRewardSum FROM goldReward ORDER BY id DESC", null)) {
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    @Test
    public void gdtRewardGrantsGoldAndStartsOver() throws InterruptedException {
        move(7, 7);
        game.findViewById(R.id.btn_reward_video1).performClick();
        assertEquals("700", GoldStore.getValue(app, "gameGoldReward", null));
        assertArrayEquals(new String[]{"500", "700"}, lastRecord(SingleGameActivity.goldDb));
        assertEquals(0, game.board.moveCount);
    }

    @Test
    public void pangleRewardGrantsGoldAndTakesBackTwoMoves() throws InterruptedException {
        move(7, 7);
        // After two rounds, the reward is expected to remove the last two moves, leaving black's
        // (7, 7) and the computer's first reply, with black to move.
        move(7, 8);
        game.findViewById(R.id.btn_reward_video).performClick();
        assertEquals("300", GoldStore.getValue(app, "gameGoldReward", null));
        assertArrayEquals(new String[]{"100", "300"}, lastRecord(SingleGameActivity.goldDb));
        assertEquals(2, game.board.moveCount);
        assertEquals(1, game.board.grid[7][7]);
        assertEquals(0, game.board.grid[7][8]);
        assertEquals(1, game.board.currentTurn);
    }

    @Test
    public void pangleRewardOnTheComputersTurnWaitsForItsMove() throws InterruptedException {
        // The latch blocks the computer's thread with a task queued before black's tap, so the
        // reward is pressed while white's reply is still pending.
        CountDownLatch hold = new CountDownLatch(1);
        game.aiHandler.post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        tap(game.gameView, 7, 7);
        game.findViewById(R.id.btn_reward_video).performClick();
        hold.countDown();
        // The main looper is not idled here, so the loop ends early only if the flag clears off
        // the main thread.
        for (int i = 0; i < 2000 && game.pendingBoardReset; i++) {
            Thread.sleep(10);
        }
        assertFalse(game.pendingBoardReset);
        // The board's lock is the one its synchronized methods hold, so a move in progress on the
        // other thread is seen whole.
        synchronized (game.board) {
            assertEquals(0, game.board.moveCount);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, game.blackIcon.getVisibility());
        move(7, 7);
        assertEquals(2, game.board.moveCount);
    }

    /** Sets the stones {row, col, type} on the board and lets the computer move once. */
    private void computerMoves(int[]... stones) {
        for (int[] s : stones) {
            game.board.grid[s[0]][s[1]] = s[2];
        }
        game.board.currentTurn = 2;
        // A fresh AiHandler, called directly, makes one computer move on the test thread with no
        // queue to wait on.
        game.new AiHandler(Looper.getMainLooper()).handleMessage(Message.obtain());
    }

    @Test
    public void computerCompletesItsFourAndBlocksAnOpenFour() {
        computerMoves(new int[]{5, 5, 2}, new int[]{5, 6, 2}, new int[]{5, 7, 2}, new int[]{5, 8, 2},
                new int[]{6, 5, 1}, new int[]{6, 6, 1}, new int[]{6, 7, 1}, new int[]{9, 9, 1});
        // White holds (5, 5) to (5, 8), so either end makes five, and either one is accepted.
        assertTrue(game.board.grid[5][4] == 2 || game.board.grid[5][9] == 2);

        game.board.reset();
        computerMoves(new int[]{7, 4, 1}, new int[]{7, 5, 1}, new int[]{7, 6, 1}, new int[]{7, 7, 1},
                new int[]{0, 0, 2}, new int[]{0, 2, 2}, new int[]{2, 0, 2});
        // Black holds (7, 4) to (7, 7) with both ends open, and white's scattered stones make no
        // four, so the test expects white on one of those ends.
        assertTrue(game.board.grid[7][3] == 2 || game.board.grid[7][8] == 2);
    }
}
