/*
 * Drives a real GameBoard with a handler on the main looper that writes each message into sent.
 * Messages wait on the looper, so play idles it before reading the last one, and each test checks
 * both the board's fields and that message. A turn pass reads "1:0", since arg1 stays 0, and a win
 * reads "0:" followed by the winner's type.
 */
package app.gomoku.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    /** The handler's messages, as "what:arg1". */
    private final List<String> sent = new ArrayList<>();
    private final Player black = new Player(1);
    private final Player white = new Player(2);
    private final GameBoard board = new GameBoard(new Handler(Looper.getMainLooper(), msg -> {
        sent.add(msg.what + ":" + msg.arg1);
        return true;
    }), black, white);

    /** Plays the moves {row, col} in turn, black first, and returns the last message sent. */
    private String play(int[]... moves) {
        for (int i = 0; i < moves.length; i++) {
            assertTrue(board.putPiece(moves[i][0], moves[i][1], i % 2 == 0 ? black : white));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return sent.get(sent.size() - 1);
    }

    /** Black plays five from (row, col) along (dr, dc); white answers on row 14. */
    private String blackFive(int row, int col, int dr, int dc) {
        // Each call starts from an empty board, even after the previous call's win.
        board.reset();
        int[][] moves = new int[9][];
        for (int i = 0; i < 5; i++) {
            moves[2 * i] = new int[]{row + dr * i, col + dc * i};
            if (i < 4) {
                // White answers on (14, 0), (14, 2), (14, 4) and (14, 6), never four in a line, so
                // black's fifth stone is the ninth and last move.
                moves[2 * i + 1] = new int[]{14, 2 * i};
            }
        }
        return play(moves);
    }

    @Test
    public void fiveInEachDirectionWinsAndFourDoesNot() {
        assertEquals("0:1", blackFive(3, 0, 0, 1));
        assertEquals("0:1", blackFive(0, 3, 1, 0));
        assertEquals("0:1", blackFive(2, 2, 1, 1));
        assertEquals("0:1", blackFive(2, 10, 1, -1));
        assertFalse("nobody moves after a win", board.putPiece(13, 13, white));

        board.reset();
        // Black's four stones on (5, 5) to (5, 8) are one short of five, so the last message is a
        // turn pass and white is next.
        assertEquals("1:0", play(new int[]{5, 5}, new int[]{0, 0}, new int[]{5, 6}, new int[]{0, 2},
                new int[]{5, 7}, new int[]{0, 4}, new int[]{5, 8}));
        assertEquals(2, board.currentTurn);
    }

    @Test
    public void occupiedOutsideOrOutOfTurnIsRefused() {
        // With white to move, each call below fails for a different reason: an occupied cell, row
        // 15, row -1, and black out of turn.
        play(new int[]{7, 7});
        assertFalse(board.putPiece(7, 7, white));
        assertFalse(board.putPiece(15, 0, white));
        assertFalse(board.putPiece(-1, 3, white));
        assertFalse(board.putPiece(3, 3, black));
        assertEquals(1, board.moveCount);
        assertEquals(0, board.grid[3][3]);
    }

    @Test
    public void undoTakesBackTheLastMove() {
        // Undo on an empty board changes nothing and black keeps the turn, yet message 2 is still
        // sent.
        board.undo();
        assertEquals(1, board.currentTurn);
        assertEquals("1:0", play(new int[]{7, 7}, new int[]{8, 8}));
        board.undo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:0", sent.get(sent.size() - 1));
        assertEquals(0, board.grid[8][8]);
        assertEquals(1, board.grid[7][7]);
        // Undoing white's stone gives the turn back to white.
        assertEquals(2, board.currentTurn);
        assertEquals(1, board.moveCount);

        blackFive(0, 0, 0, 1);
        board.undo();
        assertTrue("undoing the winning move lets the game go on", board.putPiece(1, 1, black));
        // startingSide takes effect only through reset.
        board.startingSide = 2;
        board.reset();
        assertEquals(2, board.currentTurn);
        assertEquals(0, board.moveCount);
        assertArrayEquals(new int[15], board.grid[0]);
    }
}
