/*
 * Reads and writes int values in a private preferences file named after the package. put uses
 * commit, so the value is on disk by the time it returns.
 */
package main.disanfang;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ints kept in the app's SharedPreferences.
 */
public class SPUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
