/*
 * Every getValue and putValue call opens the same private preferences file, so values outlast the
 * process, while the two sdk flags are static fields that start false and are never saved.
 * getRecordTime gives the current time as gold-record text.
 */
package app.common.util.storage.prefs;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's small settings (game count, gold, privacy consent) as strings in SharedPreferences,
 * and the ad SDK's state for this process.
 */
public class GoldStore {
    public static final String FILE = "gold_store";
    public static boolean sdkInitialized;
    public static boolean sdkStarted;

    public static String getValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes the file later, so a getValue
        // right after already sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The time text of a gold record, such as "2026-12-15 22:08:55". */
    public static String getRecordTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
