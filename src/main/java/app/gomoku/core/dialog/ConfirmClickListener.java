/*
 * Resets the board, which empties it and hands startingSide the turn, then refreshes the
 * activity's turn marker, score labels and board view; the players' win counts stay as they were.
 */
package app.gomoku.core.dialog;

import android.content.DialogInterface;

import com.lanmeno.wzqzh.activity.FightGameActivity;

/** Confirm on the two-player result dialog: a new board, the scores kept. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final FightGameActivity activity;

    public ConfirmClickListener(FightGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.game.reset();
        activity.updateTurnIndicator(activity.game);
        activity.updateScores(activity.blackSide, activity.whiteSide);
        activity.gameView.refreshView();
    }
}
