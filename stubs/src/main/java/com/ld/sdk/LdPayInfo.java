// Stand-in of the channel SDK's payment info (a sign-in and billing service, not rebuilt here); the game brings the real SDK.
package com.ld.sdk;

public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
