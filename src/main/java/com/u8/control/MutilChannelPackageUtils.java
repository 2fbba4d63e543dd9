/*
 * Reads the build's channel name in one of two ways, and both give "" rather than null when it is
 * absent or unreadable. One reads the application meta-data key channel from the manifest; the
 * other reads the first line of a META-INF/channel resource on the class path.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MutilChannelPackageUtils {
    // 应用manifest的meta-data里的渠道，没有则为""
    public static String getChannelFromMeta(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A purely numeric manifest value is stored as an Integer, so getString finds no
            // String and the default "" is returned.
            return metaData == null ? "" : metaData.getString("channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // 多渠道打包写进包里的渠道(META-INF/channel)，没有则为""
    public static String getChannelFromMeta() {
        // The resource is looked up through the class loader, so the path has no leading slash;
        // null means the build carries no such file.
        InputStream in = MutilChannelPackageUtils.class.getClassLoader().getResourceAsStream("META-INF/channel");
        if (in == null) {
            return "";
        }
        // Closing the reader also closes the resource stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String channel = reader.readLine();
            // Only the first line counts, trimmed; an empty file gives "".
            return channel == null ? "" : channel.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
