/*
 * Sends form-encoded POSTs to the platform server on a new thread and delivers the outcome on the
 * main looper. Both public methods share one path and differ only in the JSON key that carries the
 * failure text. A 200 passes the raw body to onSuccess. Any other status, or an IOException
 * reported as statusCode -1, is wrapped in a small JSON string for onFail, so the callback always
 * gets exactly one answer.
 */
package com.u8.control;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求平台服务器：参数串以表单提交，在子线程发送，在主线程回调
 */
public class ControlModel {
    private static ControlModel instance;

    /**
     * Lazily created. The instance holds no state: each request carries its own url, params and
     * callback.
     */
    public static ControlModel getInstance() {
        if (instance == null) {
            instance = new ControlModel();
        }
        return instance;
    }

    // 失败时原因放在statusInfo
    public void getRequest(String url, String params, RequestCallback callback) {
        post(url, params, callback, "statusInfo");
    }

    // 失败时原因放在message
    public void toLogin(String url, String params, RequestCallback callback) {
        post(url, params, callback, "message");
    }

    private void post(final String url, final String params, final RequestCallback callback, final String reasonName) {
        // The Handler is bound to the main looper whatever thread the caller is on, so both
        // callbacks always run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each request gets its own thread, so answers to several requests can arrive in any
        // order.
        new Thread(() -> {
            int statusCode;
            String result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    // params must already be a finished form string such as k=v&k=v with the sign
                    // included; it is sent as given, with no encoding added here.
                    out.write(params.getBytes("UTF-8"));
                }
                statusCode = conn.getResponseCode();
                // A non-200 answer is read from the error stream, which can be null; read turns
                // null into an empty body.
                result = read(statusCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream());
            } catch (IOException e) {
                // -1 marks that no HTTP status was received; the exception text becomes the
                // reason.
                statusCode = -1;
                result = e.toString();
            }
            final int code = statusCode;
            final String text = result;
            handler.post(() -> {
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(text);
                    return;
                }
                // Example: a 400 with body "amount must be above 0" sent through getRequest
                // reaches onFail as {"statusCode":400,"statusInfo":"amount must be above 0"}.
                JSONObject fail = new JSONObject();
                try {
                    fail.put("statusCode", code);
                    fail.put(reasonName, text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(fail.toString());
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A null stream ends the loop at once, so the result is "".
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
