/*
 * Builds the two request signs that PlatformServer.checkSign recomputes on its side.
 */
package com.u8.control;

import com.bravitor.account.util.security.MD5Utils;

public class SignUtils {
    // 带json的请求的签名
    public static String getSign(String appId, String json, String ext, String key) {
        // A null argument is concatenated as the text null, so the server must hash the same text.
        return MD5Utils.md5(appId + json + ext + key);
    }

    // 16位签名：参数串加key的md5的中间16位
    public static String getSign16(String text, String key) {
        // Characters 8 to 23 of the 32-character hex, 16 in all.
        return MD5Utils.md5(text + key).substring(8, 24);
    }
}
