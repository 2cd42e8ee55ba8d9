/*
 * Runs FightGameActivity under Robolectric and reads it only through its public fields, its latest
 * dialog and the gold store, reusing SingleGameTest's tap and lastRecord. Every tap idles the main
 * looper, so the board's handler messages reach the screen before the next assertion. The tests
 * expect the turn icons to follow each move, the result dialog and score to appear after five in a
 * row, and each reward to add gold and then either start over or take back a move.
 */
package com.lanmeno.wzqzh.activity;

import static com.lanmeno.wzqzh.activity.SingleGameTest.lastRecord;
import static com.lanmeno.wzqzh.activity.SingleGameTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.common.util.storage.prefs.GoldStore;

@RunWith(RobolectricTestRunner.class)
public class FightGameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FightGameActivity game;

    @Before
    public void setUp() {
        TTAdSdk.init(app, new TTAdConfig.Builder().build());
        // A stored balance of 200 makes the expected totals exact: 200 + 500 = 700 and 200 + 100 =
        // 300.
        GoldStore.putValue(app, "gameGoldReward", "200");
        game = Robolectric.buildActivity(FightGameActivity.class).setup().get();
    }

    /** The two players tap the points {row, col} in turn, black first. */
    private void taps(int[]... points) {
        for (int[] p : points) {
            tap(game.gameView, p[0], p[1]);
        }
    }

    @Test
    public void twoPlayersTakeTurns() {
        taps(new int[]{0, 0});
        assertEquals(View.VISIBLE, game.whiteTurnIcon.getVisibility());
        assertEquals(View.INVISIBLE, game.blackTurnIcon.getVisibility());
        // (0, 0) is taken, so putPiece refuses it and the count stays at 1.
        taps(new int[]{0, 0});
        assertEquals(1, game.game.moveCount);
        // Black fills row 0 from column 0 to 4 while white plays row 1 columns 0 to 3; black's
        // fifth stone wins.
        taps(new int[]{1, 0}, new int[]{0, 1}, new int[]{1, 1}, new int[]{0, 2}, new int[]{1, 2},
                new int[]{0, 3}, new int[]{1, 3}, new int[]{0, 4});
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("黑方胜", shadowOf(result).getMessage().toString());
        assertEquals("胜局：1", game.blackScoreView.getText().toString());

        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the reset's message reach the activity before the turn icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.game.moveCount);
        assertEquals(View.VISIBLE, game.blackTurnIcon.getVisibility());
        assertEquals("胜局：1", game.blackScoreView.getText().toString());

        // Black spreads over row 5 on even columns and never makes five, while white fills row 6
        // columns 0 to 4 and wins on the tenth tap.
        taps(new int[]{5, 0}, new int[]{6, 0}, new int[]{5, 2}, new int[]{6, 1}, new int[]{5, 4}, new int[]{6, 2},
                new int[]{5, 6}, new int[]{6, 3}, new int[]{5, 8}, new int[]{6, 4});
        result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("白方胜", shadowOf(result).getMessage().toString());
        assertEquals("胜局：1", game.whiteScoreView.getText().toString());
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void qqRewardGrantsGoldAndStartsOver() {
        // One stone goes down first, so 0 moves afterwards shows a reset rather than an untouched
        // board.
        taps(new int[]{7, 7});
        game.findViewById(R.id.qqAdButton).performClick();
        assertEquals("700", GoldStore.getValue(app, "gameGoldReward", null));
        assertArrayEquals(new String[]{"500", "700"}, lastRecord(FightGameActivity.goldDb));
        assertEquals(0, game.game.moveCount);
    }

    @Test
    public void pangleRewardGrantsGoldAndTakesBackTheLastMove() {
        // Black plays, then white, so the move taken back is white's and white moves again.
        taps(new int[]{7, 7}, new int[]{7, 8});
        game.findViewById(R.id.ttAdButton).performClick();
        assertEquals("300", GoldStore.getValue(app, "gameGoldReward", null));
        assertArrayEquals(new String[]{"100", "300"}, lastRecord(FightGameActivity.goldDb));
        assertEquals(1, game.game.moveCount);
        assertEquals(0, game.game.grid[7][8]);
        assertEquals(View.VISIBLE, game.whiteTurnIcon.getVisibility());
    }
}
