/*
 * A minimal game Activity. It starts the SDK in onCreate, passing itself as both the activity and
 * the callback, and logs every SDK answer under the ExampleGame tag, which the tests read back. It
 * forwards every lifecycle, activity-result, new-intent and permission event to the SDK. It asks
 * for login only from onInitResult, so login follows the init answer.
 */
package com.bravitor.account.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravitor.account.BraviTorSDK;
import com.bravitor.account.YDCallBack;

/**
 * 示例：游戏的Activity接入BraviTorSDK
 */
public class ExampleActivity extends Activity implements YDCallBack {
    /**
     * BraviTorSDKTest filters the log by this exact tag.
     */
    private static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BraviTorSDK.getInstance().initSDK(this, this);
    }

    @Override
    public void onInitResult(String result) {
        Log.i(TAG, "onInitResult " + result);
        // Login is started whatever the result text says.
        BraviTorSDK.getInstance().login();
    }

    @Override
    public void onLoginResult(String json) {
        // On a failed login the JSON carries an empty uid and token.
        Log.i(TAG, "onLoginResult " + json);
    }

    @Override
    public void onSwitchAccount() {
        Log.i(TAG, "onSwitchAccount");
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "onLogout");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then forwards the same event to the SDK.
        BraviTorSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BraviTorSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BraviTorSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BraviTorSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BraviTorSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BraviTorSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BraviTorSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BraviTorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BraviTorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing is left to the SDK's exit flow, which the test expects
        // to finish the activity.
        BraviTorSDK.getInstance().exit();
    }
}
