// Stand-in of the channel SDK's start settings (a sign-in and billing service, not rebuilt here); the game brings the real SDK.
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
