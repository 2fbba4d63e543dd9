// Stand-in of the channel SDK's callback (a sign-in and billing service, not rebuilt here); the game brings the real SDK.
package com.ld.sdk.account.api;

public interface PayCallback {
    void callback(int code, String uid, String billno, String timestamp, String desc);
}
