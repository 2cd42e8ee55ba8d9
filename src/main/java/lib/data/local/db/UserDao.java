package lib.data.local.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The registered accounts, kept on the device in table user(account, password). */
public class UserDao {
    public final SQLiteDatabase db;

    public UserDao(Context context) {
        db = context.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (account TEXT, password TEXT)");
    }

    /** 0 when account and password match, 1 when the account exists with another password, 2 when it is unknown. */
    public int checkAccount(String account, String password) {
        try (Cursor cursor = db.rawQuery("SELECT password FROM user WHERE account = ?", new String[]{account})) {
            if (!cursor.moveToFirst()) {
                return 2;
            }
            do {
                if (password.equals(cursor.getString(0))) {
                    return 0;
                }
            } while (cursor.moveToNext());
            return 1;
        }
    }
}
