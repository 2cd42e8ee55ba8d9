/*
 * putPiece checks and places a stone, looks for five through that stone only, then ends the game
 * or passes the turn; undo and reset roll back. Every change sends a handler message, handled on
 * that handler's own thread, and the public methods are synchronized on the board, so a move from
 * a second thread cannot interleave with them. Player types fill grid cells, so they must differ
 * from 0, the empty mark.
 */
package app.gomoku.core.model;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * A 15 x 15 five-in-a-row board. It tells its handler what happened: what 0 when a move wins (the
 * winner's type in arg1), what 1 when the turn passes, what 2 after undo() or reset().
 */
public class GameBoard {
    /** Across, down, and the two diagonals. */
    static final int[][] DIRECTIONS = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};

    public final int rows = 15;
    public final int cols = 15;
    /** 0 empty, 1 black, 2 white. */
    public final int[][] grid = new int[rows][cols];
    public final Player black;
    public final Player white;
    /** The type of the player to move. */
    public int currentTurn;
    /** The side that moves first on a new board. */
    public int startingSide = 1;
    /** The number of moves on the board. */
    public int moveCount;

    private final Handler handler;
    private final Deque<int[]> moves = new ArrayDeque<>();
    private boolean won;

    public GameBoard(Handler handler, Player black, Player white) {
        this.handler = handler;
        this.black = black;
        this.white = white;
        // startingSide is still its default 1 here, so a new board opens with black; a later
        // change to it applies from the next reset.
        currentTurn = startingSide;
    }

    /** Places player's stone, if it is an empty cell on the board, player's turn, and nobody has won. */
    public synchronized boolean putPiece(int row, int col, Player player) {
        if (won || row < 0 || row >= rows || col < 0 || col >= cols || grid[row][col] != 0
                || player.type != currentTurn) {
            return false;
        }
        grid[row][col] = player.type;
        moves.push(new int[]{row, col});
        moveCount++;
        for (int[] d : DIRECTIONS) {
            // Own stones on both sides, plus the new one, make five or more once the sum is 4.
            // Example: black on columns 3, 4, 6 and 7 and a new stone on 5 gives 2 + 2 = 4, a win.
            if (count(grid, row, col, d[0], d[1], player.type) + count(grid, row, col, -d[0], -d[1], player.type) >= 4) {
                won = true;
                handler.obtainMessage(0, player.type, 0).sendToTarget();
                return true;
            }
        }
        currentTurn = player.type == black.type ? white.type : black.type;
        handler.sendEmptyMessage(1);
        return true;
    }

    /** Takes back the last move, if any, and gives its player the turn. */
    public synchronized void undo() {
        if (!moves.isEmpty()) {
            int[] move = moves.pop();
            // The removed stone shows whose move it was, so that player moves again; undoing a
            // winning stone also lets play go on.
            currentTurn = grid[move[0]][move[1]];
            grid[move[0]][move[1]] = 0;
            moveCount--;
            won = false;
        }
        handler.sendEmptyMessage(2);
    }

    /** Empties the board and gives startingSide the turn. */
    public synchronized void reset() {
        for (int[] row : grid) {
            Arrays.fill(row, 0);
        }
        moves.clear();
        moveCount = 0;
        won = false;
        currentTurn = startingSide;
        handler.sendEmptyMessage(2);
    }

    /** How many stones of type follow (row, col) in the direction (dr, dc), the cell itself left out. */
    static int count(int[][] grid, int row, int col, int dr, int dc, int type) {
        int n = 0;
        // Stops at the board's edge or at the first cell of another kind, so only an unbroken run
        // counts.
        for (int r = row + dr, c = col + dc; r >= 0 && r < grid.length && c >= 0 && c < grid[r].length
                && grid[r][c] == type; r += dr, c += dc) {
            n++;
        }
        return n;
    }
}
