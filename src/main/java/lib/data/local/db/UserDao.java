/*
 * Construction opens or creates the private user database and its table. hashPassword makes the
 * value to store for a new password, and checkAccount reads every row for an account and tests
 * each through matches, which reruns pbkdf2 with the stored salt. hashPassword and matches must
 * therefore agree on the separator, the Base64 flags and the pbkdf2 settings.
 */
package lib.data.local.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The registered accounts, kept on the device in table user(account, password). The password
 * column holds a salted PBKDF2 hash, never the password itself.
 */
public class UserDao {
    public final SQLiteDatabase db;

    public UserDao(Context context) {
        db = context.openOrCreateDatabase("user.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (account TEXT, password TEXT)");
    }

    /** A new random salt and the password's hash with it, as "salt:hash" in Base64. */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /**
     * 10000 iterations and a 256-bit key give a 32-byte result; changing either one stops every
     * stored value from matching.
     */
    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            // HMAC-SHA1 is the PBKDF2 variant that every Android version provides.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(String password, String stored) {
        // A limit of 2 splits at the first colon only; with no colon there is a single part and
        // the result is false.
        String[] parts = stored.split(":", 2);
        return parts.length == 2 && MessageDigest.isEqual(
                pbkdf2(password, Base64.decode(parts[0], Base64.NO_WRAP)), Base64.decode(parts[1], Base64.NO_WRAP));
    }

    /** 0 when account and password match, 1 when the account exists with another password, 2 when it is unknown. */
    public int checkAccount(String account, String password) {
        try (Cursor cursor = db.rawQuery("SELECT password FROM user WHERE account = ?", new String[]{account})) {
            if (!cursor.moveToFirst()) {
                return 2;
            }
            // The table has no unique key, so one account may have several rows, and any one match
            // gives 0. Example: rows for passwords "a" and "b" return 0 for either and 1 for "c".
            do {
                if (matches(password, cursor.getString(0))) {
                    return 0;
                }
            } while (cursor.moveToNext());
            return 1;
        }
    }
}
