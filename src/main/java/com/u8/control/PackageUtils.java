/*
 * Builds the device and app JSON sent as ext, and the key-sorted k=v&k=v string that request signs
 * are computed over.
 */
package com.u8.control;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class PackageUtils {
    // 设备和应用信息，json字符串
    public static String buildExt(Context context) {
        JSONObject ext = new JSONObject();
        try {
            // If ANDROID_ID is null, org.json's put removes the key, so deviceId is left out of
            // the JSON instead of being stored as null.
            ext.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
            ext.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    // k=v&k=v，key排序，用于签名
    public static String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys by natural order, so the keys must be mutually comparable and not
        // null. Example: {b=2, a=1} gives "a=1&b=2". Values are not URL-encoded, which matches the
        // server rebuilding this string from decoded values.
        for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is appended as the text null.
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
