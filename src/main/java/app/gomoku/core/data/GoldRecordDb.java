/*
 * Opens or creates the private database on construction, then only appends rows; amount and
 * balance go in as TEXT exactly as passed, unchecked and unsummed.
 */
package app.gomoku.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The gold records, kept on the device in table goldReward. */
public class GoldRecordDb {
    public final SQLiteDatabase db;

    public GoldRecordDb(Context context) {
        db = context.openOrCreateDatabase("gold.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets the constructor run on every launch without touching old rows; the
        // autoincrement id gives insert order, which readers can sort on.
        db.execSQL("CREATE TABLE IF NOT EXISTS goldReward (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " time TEXT, goldRewardNumber TEXT, goldRewardSum TEXT)");
    }

    /** Records a reward of amount gold at time, with sum the balance after it. */
    public void addRecord(String time, String amount, String sum) {
        db.execSQL("INSERT INTO goldReward (time, goldRewardNumber, goldRewardSum) VALUES (?, ?, ?)",
                new Object[]{time, amount, sum});
    }
}
