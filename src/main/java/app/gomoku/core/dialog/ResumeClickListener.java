/*
 * Resets the computer game's board, which empties it and gives startingSide the turn, then has the
 * activity show whose turn it is and repaints the board view; win counts are left alone.
 */
package app.gomoku.core.dialog;

import android.content.DialogInterface;

import com.lanmeno.wzqzh.activity.SingleGameActivity;

/** "继续" on the result dialog against the computer: a new board. */
public class ResumeClickListener implements DialogInterface.OnClickListener {
    private final SingleGameActivity activity;

    public ResumeClickListener(SingleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.board.reset();
        activity.refreshTurn(activity.board);
        activity.gameView.refreshView();
    }
}
