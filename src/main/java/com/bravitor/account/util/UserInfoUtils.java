/*
 * Finds the app's private files directory and writes a text file into it as UTF-8, replacing any
 * earlier content; the test reads the y_uid account file from there.
 */
package com.bravitor.account.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UserInfoUtils {
    // 保存账号文件的目录
    public static String getUserInfoPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    // 把text写进path下名为name的文件，覆盖原内容
    public static void writeTxtToFile(String text, String path, String name) {
        File dir = new File(path);
        // The result of mkdirs is ignored; if the directory can't be made, opening the stream
        // below throws and ends up in the catch.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are only printed and not rethrown, so the caller can't tell that a
            // write failed.
            e.printStackTrace();
        }
    }
}
