/*
 * Stores and checks keys in one private preferences file. Booleans keep their type, and every
 * other value is saved as its String.valueOf text. Writes are applied asynchronously.
 */
package com.meltevia.minigame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is saved as the text "null", and numbers come back only as strings.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
