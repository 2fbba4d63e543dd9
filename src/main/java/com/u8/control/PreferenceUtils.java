/*
 * Static wrapper over the u8_sdk SharedPreferences file. initPreferenceUtils must run before any
 * getter or setter, otherwise preferences is null and they throw NullPointerException. Writes use
 * apply, so a following read in the same process sees the new value at once, while the disk write
 * happens later.
 */
package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
    /**
     * Shared by all callers; a later init points it at the same u8_sdk file again.
     */
    private static SharedPreferences preferences;

    public static void initPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("u8_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // 把name对应的json放进key下保存的json对象，其他条目保留
    public static void setPrefJsonNoWriteOver(String key, String name, JSONObject json) throws JSONException {
        // The stored value must be a JSON object string, otherwise the JSONException reaches the
        // caller. Example: stored {"a":{..}} with name "b" becomes {"a":{..},"b":{..}}; putting
        // "a" again replaces only a's entry.
        JSONObject saved = new JSONObject(getPrefString(key, "{}"));
        saved.put(name, json);
        setPrefString(key, saved.toString());
    }
}
