// Stand-in of the channel SDK (a sign-in and billing service, not rebuilt here): it signs in a channel account kept
// for the install, takes roles, answers every payment unpaid and confirms exit. The game brings the real SDK.
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class LdSdkManger {
    private static final String TAG = "LdSdkManger";
    private static LdSdkManger instance;

    private LdInfo info;
    private LoginCallBack loginCallBack;
    // what the game handed last, for a run to read
    public LdGameInfo gameInfo;
    public LdPayInfo payInfo;

    public static LdSdkManger getInstance() {
        if (instance == null) {
            instance = new LdSdkManger();
        }
        return instance;
    }

    public void init(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
        Log.i(TAG, "init gameId=" + ldInfo.gameId + " channel=" + ldInfo.channel + " sunChannel=" + ldInfo.sunChannel);
        if (TextUtils.isEmpty(ldInfo.gameId) || TextUtils.isEmpty(ldInfo.appSecret)) {
            callBack.callback(1, "gameId and appSecret are required");
            return;
        }
        info = ldInfo;
        callBack.callback(0, "init success");
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        loginCallBack = callBack;
        if (info == null) {
            callBack.callback(1, "", "", "", "not initialized");
            return;
        }
        SharedPreferences prefs = prefs(activity);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Log.i(TAG, "login uid=" + uid + " timestamp=" + timestamp);
        callBack.callback(0, uid, timestamp, md5(uid + timestamp + info.appSecret), "login success");
    }

    // the player switches account in the channel's own view: the last login is answered with code 2
    public void switchAccount(Activity activity) {
        Log.i(TAG, "switchAccount");
        prefs(activity).edit().remove("uid").apply();
        loginCallBack.callback(2, "", "", "", "account switched");
    }

    public void enterGame(Activity activity, LdGameInfo ldGameInfo, EntryCallback callBack) {
        Log.i(TAG, "enterGame roleId=" + ldGameInfo.roleId + " serverId=" + ldGameInfo.serverId + " level=" + ldGameInfo.level);
        gameInfo = ldGameInfo;
        callBack.callback(0, "enter game success");
    }

    public void showChargeView(Activity activity, LdPayInfo ldPayInfo, PayCallback callBack) {
        Log.i(TAG, "showChargeView orderId=" + ldPayInfo.orderId + " amount=" + ldPayInfo.amount);
        payInfo = ldPayInfo;
        callBack.callback(1, prefs(activity).getString("uid", ""), ldPayInfo.orderId,
                String.valueOf(System.currentTimeMillis() / 1000), "unpaid");
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        Log.i(TAG, "showExitView");
        callBack.onFinish(0, "exit confirmed");
    }

    public void DoRelease(Activity activity) {
        Log.i(TAG, "DoRelease");
        info = null;
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("ld_sdk", Context.MODE_PRIVATE);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
