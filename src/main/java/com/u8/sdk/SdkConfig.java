/*
 * Fixed channel settings and platform endpoint URLs. Every endpoint is SERVER plus a path, so
 * changing SERVER moves them all.
 */
package com.u8.sdk;

/**
 * 渠道和平台服务器的配置
 */
public class SdkConfig {
    public static final String APP_ID = "10001";           // 平台上的游戏Id
    public static final String channel = "ld";
    public static final String sunChannel = "0";
    public static final String appkey = "c903a7cf67c2c1d0";  // 渠道的appSecret
    public static final String CHANNEL = "ld";             // 上报平台的渠道标识

    /**
     * Points at localhost on the same port as PlatformServer.PORT, which the tests start in their
     * own process.
     */
    private static final String SERVER = "http://localhost:18086";
    public static final String ACTIONG_DEVICE_ACTIVE = SERVER + "/device/active";
    public static final String ACTIONG_VERIFY = SERVER + "/user/verify";
    public static final String ACTIONG_REPORTLOGIN = SERVER + "/user/login";
    public static final String ACTIONG_GETORDER = SERVER + "/pay/order";
    public static final String ACTIONG_CREATE_ROLE = SERVER + "/role/report";
}
