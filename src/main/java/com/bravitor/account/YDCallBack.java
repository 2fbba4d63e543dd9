/*
 * Callbacks the game implements; ExampleActivity logs each one and starts login from onInitResult.
 */
package com.bravitor.account;

/**
 * 游戏实现的回调
 */
public interface YDCallBack {
    void onInitResult(String result);

    void onLoginResult(String json);

    void onSwitchAccount();

    void onLogout();
}
