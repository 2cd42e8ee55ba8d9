/*
 * Closes the activity it was built with; which dialog called it and which button was pressed are
 * ignored.
 */
package app.gomoku.core.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/** "退出" on a game's result dialog: leaves the game screen. */
public class ExitClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
