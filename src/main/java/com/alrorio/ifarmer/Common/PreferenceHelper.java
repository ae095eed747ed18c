package com.alrorio.ifarmer.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's id, token and name, kept as strings in one SharedPreferences file.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string, or "" when there is none.
     */
    public static String retriveData(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void insertData(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void deleteData(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
