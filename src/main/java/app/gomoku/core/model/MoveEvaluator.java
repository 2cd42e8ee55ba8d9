/*
 * evaluate overwrites both tables on every call, so they are only valid for the grid last passed
 * in. Each empty cell gets, per direction, what score() returns for a white (2) or black (1) stone
 * there, and each occupied cell gets 0. score takes the run the stone would join and how many of
 * the run's two end cells are empty, then reads SCORES. The dir index follows
 * GameBoard.DIRECTIONS.
 */
package app.gomoku.core.model;

/**
 * Scores every empty cell, in each of the four directions, for the computer (white): attack is the
 * worth of a white stone there, defense that of a black stone, the one to block.
 */
public class MoveEvaluator {
    /** A run of five or more. */
    public static final int FIVE = 100000;
    /** By run length (1 to 4), then by how many of its two ends stay open. */
    private static final int[][] SCORES = {{0, 0, 0}, {0, 1, 2}, {0, 5, 20}, {0, 50, 200}, {0, 1000, 10000}};

    public final int rows;
    public final int cols;
    public final int[][][] attackScores;
    public final int[][][] defenseScores;

    public MoveEvaluator(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        attackScores = new int[rows][cols][4];
        defenseScores = new int[rows][cols][4];
    }

    public void evaluate(int[][] grid) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                for (int dir = 0; dir < 4; dir++) {
                    boolean empty = grid[row][col] == 0;
                    attackScores[row][col][dir] = empty ? score(grid, row, col, dir, 2) : 0;
                    defenseScores[row][col][dir] = empty ? score(grid, row, col, dir, 1) : 0;
                }
            }
        }
    }

    /** The worth of the run that a stone of type at (row, col) would make in direction dir. */
    private int score(int[][] grid, int row, int col, int dir, int type) {
        int dr = GameBoard.DIRECTIONS[dir][0];
        int dc = GameBoard.DIRECTIONS[dir][1];
        int forward = GameBoard.count(grid, row, col, dr, dc, type);
        int back = GameBoard.count(grid, row, col, -dr, -dc, type);
        int run = forward + back + 1;
        if (run >= 5) {
            return FIVE;
        }
        // Each end is the first cell past the run, and off the board counts as closed. Example:
        // white on (5, 6) to (5, 8), black on (5, 5), a new white at (5, 9) and (5, 10) empty give
        // run 4, open 1, SCORES[4][1] = 1000.
        int open = (isEmpty(grid, row + dr * (forward + 1), col + dc * (forward + 1)) ? 1 : 0)
                + (isEmpty(grid, row - dr * (back + 1), col - dc * (back + 1)) ? 1 : 0);
        // run is 1 to 4 here and open is 0 to 2, so the index stays inside SCORES and row 0 is
        // never read.
        return SCORES[run][open];
    }

    private boolean isEmpty(int[][] grid, int row, int col) {
        return row >= 0 && row < rows && col >= 0 && col < cols && grid[row][col] == 0;
    }
}
