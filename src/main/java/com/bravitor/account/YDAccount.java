/*
 * Constants only: the same id and key pair that PlatformServer registers in its APPS map.
 */
package com.bravitor.account;

/**
 * 平台分配给游戏的appId和openKey
 */
public class YDAccount {
    public static final String ydAppId = "10001";
    public static final String ydOpenKey = "3b7e91c04fd2a85e";
}
