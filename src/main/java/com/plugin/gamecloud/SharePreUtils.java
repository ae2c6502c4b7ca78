/*
 * Reads and writes strings in one private preferences file; a key that was never written reads
 * back as an empty string.
 */
package com.plugin.gamecloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharePreUtils {

    private static final String NAME = "gamecloud";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
