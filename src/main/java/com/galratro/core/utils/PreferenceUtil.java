/*
 * Reads and writes strings and string sets in one private SharedPreferences file shared by the
 * SDK.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceUtil {

    public static final String FILE_NAME = "zk_union_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string, not null.
        return preferences(context).getString(key, "");
    }

    public static Set<String> getSet(Context context, String key) {
        // A copy, because the set SharedPreferences returns must not be modified in place.
        return new HashSet<>(preferences(context).getStringSet(key, new HashSet<String>()));
    }

    /**
     * Adds value to the set under key, or with add false removes it.
     */
    public static void putSet(Context context, String key, String value, boolean add) {
        // Read, change and write back a copy, so the stored set is never edited directly.
        Set<String> set = getSet(context, key);
        if (add) {
            set.add(value);
        } else {
            set.remove(value);
        }
        // apply writes to disk in the background; later reads in the same process see the new
        // value at once.
        preferences(context).edit().putStringSet(key, set).apply();
    }
}
