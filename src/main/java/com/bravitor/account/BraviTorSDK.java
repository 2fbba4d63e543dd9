/*
 * Connects a game to the channel SDK behind LdSdkManger and to a backend reached through
 * ControlModel, and reports results back to the game through a YDCallBack. initSDK must run first:
 * it stores the activity and callback, builds the ext info, initializes PreferenceUtils, activates
 * the device once and initializes the channel SDK. login opens the channel login view, toVerify
 * checks the returned sign with the backend, and reportLogin fetches the backend user whose ids
 * feed later requests. pay caches the order in preferences, getPayOrderId asks the backend for an
 * order number, and payChannel opens the channel charge view using role fields set by
 * submitUserInfor. All state lives in one lazily created singleton shared by these calls.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.u8.control.ControlModel;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道的接口类
 */
public class BraviTorSDK {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static BraviTorSDK instance;

    /**
     * Null until initSDK runs; every channel call, toast and exit uses it.
     */
    private Activity activity;                      // 当前activity实例
    private String notifyUrl = "";        // 游戏方提供的回调地址
    /**
     * Backend user id, filled by reportLogin on success; it stays empty until then and is sent in
     * order and role reports and in getExtInfo.
     */
    private String ydUid = "";
    private String ydUserName = "";
    private String ydOpenId = "";
    /**
     * Sent as nickName in the login and order requests.
     */
    private String channelUserName = "";
    /**
     * Uid from the channel login callback, sent as openUserId and as the game-info uid.
     */
    private String channelOpenId = "";
    /**
     * Set true when the channel init callback fires, whatever its code; reportCpFailLogin sends
     * nothing while it is false.
     */
    public Boolean initResult = false;
    /**
     * Built in initSDK; getExtInfo parses it as JSON and adds uid and channelId to it.
     */
    public String extInfo;
    /**
     * These role fields hold their initial values until submitUserInfor overwrites them;
     * payChannel sends whatever they hold at that moment.
     */
    private String roleId = "123";
    private String roleName = "123";
    private String roleLevel = "123";
    private String serverId = "123";
    private String serverName = "123";
    public Handler handler = null;
    /**
     * Set only by the seven-argument pay; the six-argument pay does not reset it, so a later order
     * reuses the last URL given.
     */
    private String callbackUrl = "";

    public YDCallBack mYDCallBack;

    private BraviTorSDK() {
    }

    public static BraviTorSDK getInstance() {
        if (instance == null) {
            instance = new BraviTorSDK();
        }
        return instance;
    }

    /**
     * The order of steps matters: extInfo must exist before deviceActive encodes it, and
     * PreferenceUtils must be initialized before the activation flag is read.
     */
    public void initSDK(Activity mactivity, final YDCallBack ydCallBack) {
        activity = mactivity;
        mYDCallBack = ydCallBack;

        extInfo = PackageUtils.buildExt(activity);
        PreferenceUtils.initPreferenceUtils(activity);
        // The flag is written only after a successful activation request, so a failed activation
        // is tried again on every later initSDK.
        if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
            deviceActive();
        }

        LdInfo ldInfo = new LdInfo();
        ldInfo.gameId = SdkConfig.APP_ID;//后台生成的游戏Id
        ldInfo.channel = SdkConfig.channel;
        ldInfo.sunChannel = SdkConfig.sunChannel;
        ldInfo.appSecret = SdkConfig.appkey;
        
        Log.e("hz", "info.gameId : " + ldInfo.gameId);
        Log.e("hz", "info.channel : " + ldInfo.channel);
        Log.e("hz", "info.sunChannel : " + ldInfo.sunChannel);

        // The callback treats every code as success: it only logs code and desc, then marks init
        // done and tells the game "init success".
        LdSdkManger.getInstance().init(activity, ldInfo, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                String msg = "demo:初始化返回--code: " + code + " ,desc: " + desc;
                Log.e("hz", "LdSdkManger.getInstance().init : " + msg);
                initResult = true;
                mYDCallBack.onInitResult("init success");
            }
        });

    }

    /**
     * Only logs the arguments; permission results are not acted on.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);
        Log.e("hz", "permissions = " + permissions);

    }

    // 设备激活接口
    private void deviceActive() {
        // Activation sends an empty JSON object as its payload.
        String json = "{}";
        HashMap comParams = new HashMap<>();
        try {
            comParams.put("appID", YDAccount.ydAppId);
            comParams.put("json", URLEncoder.encode(json, "UTF-8"));
            comParams.put("ext", URLEncoder.encode(extInfo, "UTF-8"));
            // The sign is computed over the raw json and extInfo, while the values placed in the
            // map are their URL-encoded forms.
            comParams.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, json, extInfo, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(comParams), new RequestCallback() {
            @Override
            public void onSuccess(String str) {
                // Marks the device as activated so initSDK skips this request from then on.
                PreferenceUtils.setPrefBoolean("is_device_active", true);
                Log.e("hz", "content:" + str);
            }

            // A failure is ignored, so the flag stays false.
            @Override
            public void onFail(String errorInfo) {

            }
        });
    }

    /**
     * Saves price, orderName and reservedParams as JSON under the preference key orderId, so
     * getPayOrderId's success callback can find them again through the backend's cpOrderNo. For
     * example, order "A1" at price 600 is stored as key "A1" holding
     * {"price":600,"orderName":...,"reservedParams":...}.
     */
    public void pay(String orderId, String orderName, String userId,
                    String productNo, int price, String reParams) {

        JSONObject contentObj = new JSONObject();

        try {
            contentObj.put("price", price);
            contentObj.put("orderName", orderName);
            contentObj.put("reservedParams", reParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = contentObj.toString();
        PreferenceUtils.setPrefString(orderId, content);
        getPayOrderId(orderId, orderName, productNo, price, reParams);
    }

    /**
     * Same as the other pay, but callbackUrl is set before getPayOrderId runs, because that method
     * reads the field into the order JSON.
     */
    public void pay(String orderId, String orderName, String userId,
                    String productNo, int price, String reParams, String cpcallbackUrl) {

        JSONObject contentObj = new JSONObject();

        try {
            contentObj.put("price", price);
            contentObj.put("orderName", orderName);
            contentObj.put("reservedParams", reParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = contentObj.toString();
        PreferenceUtils.setPrefString(orderId, content);
        callbackUrl = cpcallbackUrl;
        getPayOrderId(orderId, orderName, productNo, price, reParams);
    }



    /**
     * Codes 2 and 3 are handled the same way: the game is told of an account switch and a logout,
     * and the login view is shown again. Every other code goes on to backend verification with the
     * returned sign and uid.
     */
    public void login() {
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                String msg = "demo:登录返回--\ncode:" + code + "\nuid: " + uid + "\ntimestamp:" + timestamp + "\nsign:" + sign+ "\ndesc:" + desc;
                Log.e("hz", "showLoginView result:" + msg);
                if (code == 2) {
                    mYDCallBack.onSwitchAccount();
                    mYDCallBack.onLogout();
                    login();
                } else if (code == 3) {
                    mYDCallBack.onSwitchAccount();
                    mYDCallBack.onLogout();
                    login();
                } else {
                    // Kept for the order request and the game info sent to the channel.
                    channelOpenId = uid;
                    toVerify(sign, uid);
                }
            }
        });

    }

    /**
     * Sends the same keys as a successful login result, but every value is an empty string, so the
     * game receives a login result with no uid.
     */
    public void reportCpFailLogin() {
        // report cp login result
        JSONObject json = new JSONObject();
        try {
            json.put("uid", "");
            json.put("key", "");
            json.put("openId", "");
            json.put("authState", "");
            json.put("age", "");
            json.put("birthday", "");
            json.put("token", "");
            json.put("channelId", "");
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        if (initResult) {
            mYDCallBack.onLoginResult(json.toString());
            Log.e("hz", "reportCpFailLogin:" + json.toString());

        }
    }

    // 用渠道登录返回的签名校验用户，成功后上报登录
    private void toVerify(String token,String userId) {
        // Builds a query string from userId, appCode and token, signs it with getSign16 and
        // ydOpenKey, and appends the URL-encoded sign. If building it throws, verifyParams stays
        // empty and the request is still sent.
        String verifyParams = "";
        HashMap comParams = new HashMap<>();
        try {
            comParams.put("userId", userId);
            comParams.put("appCode", SdkConfig.APP_ID);
            comParams.put("token", token);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(comParams), YDAccount.ydOpenKey));
            verifyParams = PackageUtils.mapToString(comParams) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_VERIFY,
                verifyParams, new RequestCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        Log.e("hz", "content:" + ret);
                        // The body of the reply is only logged; any success moves on to
                        // reportLogin.
                        reportLogin();
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        // A failed verification reports an empty login result to the game.
                        reportCpFailLogin();
                    }
                });
    }


    /**
     * Only clears the auto_login preference; neither the channel SDK nor the game callback is
     * called.
     */
    public void loginout() {
        Log.e("hz","CCPaySdk.getInstance().logout");
        PreferenceUtils.setPrefBoolean("auto_login", false);
    }

    /*
* 获取订单号
* @param outTradeNo 游戏订单号
* @param body 订单描述
* @param productNo 商品编号
* @param price 订单价格
* @param reservedParams 保留字段
*/
    private void getPayOrderId(String outTradeNo,String body,String productNo,int price,String reservedParams) {
        // Gathers the game order, the channel and backend user ids and, when available, the zone
        // and role from the cached role_info into one JSON payload.
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("orderNo", outTradeNo);
            contentObj.put("openUserId", channelOpenId);
            contentObj.put("nickName", channelUserName);
            contentObj.put("productNo", productNo);
            contentObj.put("appCode", SdkConfig.APP_ID);
            // Amount is sent as a string, e.g. 600 becomes "600".
            contentObj.put("amount", "" + price);
            contentObj.put("callbackUrl", callbackUrl);
            contentObj.put("simpleCode", SdkConfig.CHANNEL);
            contentObj.put("uid", ydUid);
            contentObj.put("reservedParams", reservedParams);

            // role_info is the raw JSON last saved by onEventCreateRole. A non-numeric zoneid
            // makes getInt throw. The catch below then keeps the fields already put, and the order
            // is still submitted.
            String role_info = PreferenceUtils.getPrefString("role_info","");
            if (!TextUtils.isEmpty(role_info)) {
                JSONObject json_content = new JSONObject(role_info);
                if (json_content.has("zoneid")) {
                    contentObj.put("zoneId", json_content.getInt("zoneid"));
                    Log.e("hz", "submitOrder zoneId:" + json_content.getInt("zoneid"));
                }
                if (json_content.has("roleid")) {
                    contentObj.put("roleId", json_content.getString("roleid"));
                    Log.e("hz", "submitOrder roleId:" + json_content.getString("roleid"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Ext info here also carries uid and channelId, unlike the plain extInfo used for
        // activation.
        String channelExtInfo = getExtInfo(activity);
        String json = contentObj.toString();
        HashMap comParams = new HashMap<>();
        try {
            comParams.put("appID", YDAccount.ydAppId);
            comParams.put("json", URLEncoder.encode(json, "UTF-8"));
            comParams.put("ext", URLEncoder.encode(channelExtInfo, "UTF-8"));
            // As in deviceActive, the sign covers the unencoded json and ext, and the encoded
            // forms are what get sent.
            comParams.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, json, channelExtInfo, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER,
                PackageUtils.mapToString(comParams), new RequestCallback() {
                    @Override
                    public void onSuccess(String str) {
                        Log.e("hz", "content:" + str);
                        try {
                            // The reply must hold orderNo, notifyUrl and cpOrderNo. cpOrderNo is
                            // the key pay used to cache price and orderName. If no entry was
                            // cached under it, parsing fails and no charge view opens.
                            JSONObject contentObj = new JSONObject( str );

                            String orderNo = contentObj.getString("orderNo");
                            // This local notifyUrl hides the field of the same name; the field is
                            // not changed.
                            String notifyUrl =  contentObj.getString("notifyUrl");
                            String orderStr = PreferenceUtils.getPrefString(contentObj.getString("cpOrderNo"), "");
                            JSONObject ordercontent = new JSONObject(orderStr);
                            int amount = ordercontent.getInt("price");
                            String desc = ordercontent.getString("orderName");
                            ordercontent.getString("reservedParams");
                            // The backend order number, not the game's, becomes the channel order
                            // id, and the cached price and orderName supply the amount and text.
                            payChannel(orderNo, notifyUrl, amount, SdkConfig.APP_ID, desc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        try {
                            JSONObject contentObj = new JSONObject(errorInfo);
                            int statusCode = contentObj.getInt( "statusCode");
                            String statusInfo = contentObj.getString( "statusInfo");
                            Toast.makeText(activity, "下单异常 错误码:"+statusCode+"  错误信息:"+statusInfo, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * desc is used both as product name and as description. The role and server fields come from
     * the last submitUserInfor, or keep their initial values if it never ran.
     */
    private void payChannel(String orderNo, String notifyUrl, int price, String simpleCode, String desc) {

        LdPayInfo ldPayInfo = new LdPayInfo();
        ldPayInfo.orderId = orderNo;//订单号
        ldPayInfo.amount = ""+price;//充值金额
        ldPayInfo.productId = "12";//商品Id
        ldPayInfo.productDesc = desc;//商品描述
        ldPayInfo.productName = desc;//商品名称
        ldPayInfo.roleId = roleId;
        ldPayInfo.roleName = roleName;
        ldPayInfo.serverId = serverId;
        ldPayInfo.serverName = serverName;
        // The pay callback only logs; the game is not told the pay result through mYDCallBack.
        LdSdkManger.getInstance().showChargeView(activity, ldPayInfo, new PayCallback() {
            @Override
            public void callback(int code, String uid, String billno, String timestamp, String desc) {
                String msg = "code:" + code + " uid: " + uid + " timestamp " + timestamp + " desc " + desc;
                Log.e("hz", "showChargeView:" + msg);
            }
        });
    }

    /**
     * Registers the channel user with the backend and, on success, hands the backend identity to
     * the game.
     */
    private void reportLogin() {
        String toLogin = "";
        HashMap comParams = new HashMap<>();
        try {
            comParams.put("appID", YDAccount.ydAppId);
            comParams.put("ext",extInfo);
            // nickName is URL-encoded once before signing and a second time just below before
            // sending. So the sign covers the single-encoded value, while the request carries the
            // double-encoded one; for example, "a b" is signed as "a+b" and sent as "a%2Bb".
            comParams.put("nickName",URLEncoder.encode(channelUserName,"UTF-8"));
            comParams.put("simpleCode",SdkConfig.CHANNEL);
            comParams.put("openUserId",channelOpenId);
            // Channel id comes from package meta data here, while the result sent to the game uses
            // SdkConfig.CHANNEL.
            comParams.put("channelId", MutilChannelPackageUtils.getChannelFromMeta());
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(comParams), YDAccount.ydOpenKey));
            String nickName = URLEncoder.encode(comParams.get("nickName").toString(),"UTF-8");
            comParams.put("nickName",nickName);
            toLogin = PackageUtils.mapToString(comParams) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN,
                toLogin, new RequestCallback() {
                    @Override
                    public void onSuccess(String ret) {
                        Log.e("hz", "content:" + ret);
                        try {
                            JSONObject contentObj = new JSONObject(ret);
                            // All seven keys are required; a missing one makes getString throw.
                            // The outer catch then skips both onLoginResult and the local save, so
                            // the game gets no result at all.
                            ydUid = contentObj.getString("uid");
                            ydUserName = contentObj.getString("userName");
                            ydOpenId = contentObj.getString("openId");
                            String authState = contentObj.getString("authState");
                            String age = contentObj.getString("age");
                            String birthday =  contentObj.getString("birthday");
                            String token = contentObj.getString("token");
                            JSONObject json = new JSONObject();
							try {
								json.put("uid", ydUid );
								json.put("key",  ydUserName );
								json.put("openId",ydOpenId);
								json.put("authState", authState);
								json.put("birthday", birthday);
								json.put("age", age);
								json.put("token",token);
								json.put("channelId", SdkConfig.CHANNEL);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// The game is told of the login before the account is saved locally.
							mYDCallBack.onLoginResult(json.toString());
                            saveUserInfoInLogin(contentObj);

                            // 获取实名信息
                            getRealNameInfo();

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        // The toast appears only for a JSON error body, but reportCpFailLogin runs
                        // in every failure case.
                        try {
                            JSONObject contentObj = new JSONObject(errorInfo);
                            int statusCode = contentObj.getInt( "statusCode");
                            String message = contentObj.getString( "message");
                            Toast.makeText(activity, "登录异常 错误码:"+statusCode+"  错误信息:"+message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reportCpFailLogin();
                    }
                });
    }

    /**
     * Accepts the same type values as onEventCreateRole and forwards the role to the channel SDK.
     * Every listed key must be present; a missing one throws, no enterGame is sent, and the fields
     * already assigned keep their new values.
     */
    public void submitUserInfor(String userExtraData) {
        try {
            JSONObject contentObj = new JSONObject( userExtraData );
            String type =  contentObj.getString("type");
            if (type.equals("createRole") || type.equals("enterServer") || type.equals("levelUp")
                    || type.equals("1") || type.equals("2") || type.equals("3")) {
                // getString turns a numeric zoneid into text, e.g. 12345 becomes "12345", so the
                // documented numeric fields are accepted.
                serverId =  contentObj.getString("zoneid");
                roleId =  contentObj.getString("roleid");
                roleName =  contentObj.getString("rolename");
                roleLevel =  contentObj.getString("rolelevel");
                serverName =  contentObj.getString("zonename");
                String gendertype =  contentObj.getString("gender");
                if (gendertype.equals("男") || !gendertype.equals("女")) {
                }
                LdGameInfo ldGameInfo = new LdGameInfo();
                // Uses the channel uid from login, not the backend uid.
                ldGameInfo.uid = channelOpenId;//用户Id
                ldGameInfo.serverId = serverId;//区服Id
                ldGameInfo.serverName = serverName;//区服名称
                ldGameInfo.roleId = roleId;//用户角色Id
                ldGameInfo.roleName = roleName;//角色名称
                // Role type, money and party name are fixed strings, not taken from the input.
                ldGameInfo.roleType = "战士";//角色类型
                ldGameInfo.level = roleLevel;//角色等级
                ldGameInfo.money = "10000000000000";//金币数
                ldGameInfo.partyName = "公会";//公会名称
                ldGameInfo.vipLevel = contentObj.getInt("vip");//vip等级
                // The long is narrowed to int, so a power above Integer.MAX_VALUE wraps; for
                // example, 2147483648 becomes -2147483648.
                ldGameInfo.powerNum = (int)contentObj.getLong("power");
                LdSdkManger.getInstance().enterGame(activity, ldGameInfo, new EntryCallback() {
                    @Override
                    public void callback(int code, String desc) {
                        String msg = "登录角色, code(" + code + ") desc:" + desc;
                        Log.e("hz", "enterGame:" + msg);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a local account list in the preference account_password, a JSON object keyed by uid,
     * and mirrors it to a file.
     */
    private void saveUserInfoInLogin(JSONObject contentJson) {
        try {

            String userName = contentJson.optString("userName");
            String password;
            String token = contentJson.optString("token");
            String uid = contentJson.optString("uid");
            String caller = "quickRegist";

            String userInfoStr = PreferenceUtils.getPrefString(
                    "account_password", "{}");
            JSONObject listJson = new JSONObject(userInfoStr);
            JSONObject userInfoJson = listJson.optJSONObject(uid);
            // The stored password is the last six characters of userName, e.g. "player123456"
            // gives "123456". userName must be at least six characters long; otherwise substring
            // throws StringIndexOutOfBoundsException, which the JSONException handler does not
            // catch.
            password = userName.substring(userName.length()-6);
            long curTime = System.currentTimeMillis();
            // A new uid gets a full entry with the MD5 of the password. A known uid only has
            // userName, token and loginTime refreshed, so its passwd, tel, isQR and caller are
            // kept.
            if (userInfoJson == null) {
                // 如果缓存列表中没有用户信息，则为新用户
                userInfoJson = new JSONObject();
                userInfoJson.put("passwd", MD5Utils.md5(password));
                userInfoJson.put("tel", "");
                userInfoJson.put("token", token);
                userInfoJson.put("userName", userName);
                userInfoJson.put("uid", uid);
                userInfoJson.put("loginTime", curTime);
                userInfoJson.put("isQR", 1);
                userInfoJson.put("caller", caller);
                listJson.put(uid,userInfoJson);
                // cur_account always holds the entry of the user who logged in last.
                PreferenceUtils.setPrefString("cur_account", userInfoJson.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfoJson);
            } else {
                userInfoJson.put("userName", userName);
                userInfoJson.put("token", token);
                userInfoJson.put("loginTime", curTime);
                listJson.put(uid, userInfoJson);
                PreferenceUtils.setPrefString("cur_account", userInfoJson.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfoJson);
            }

            String path = UserInfoUtils.getUserInfoPath(activity);

            // Writes the whole list, including the updated entry, to the y_uid file.
            UserInfoUtils.writeTxtToFile(listJson.toString(), path, "y_uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /*
   * 获取带uid和渠道Id的扩展信息
   */
    public String getExtInfo(Context cx) {
        // Adds uid and channelId to the parsed extInfo, e.g. {"a":1} with uid "42" gives
        // {"a":1,"uid":"42","channelId":CHANNEL}. Before login the uid is empty. If extInfo is not
        // valid JSON, it is returned unchanged.
        String channelID = SdkConfig.CHANNEL;
        String channelExtInfo;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(extInfo);
            jsonObject.put("uid", ydUid);
            jsonObject.put("channelId", channelID);
            Log.e("hz", "channelId = " + channelID);
            channelExtInfo = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("hz", "getExtInfo parse ext info error!");
            channelExtInfo = extInfo;
        }
        return channelExtInfo;
    }

    //退出SDK
    public void exit() {

        // On any finish code the channel SDK is released, then the app's own process is killed.
        Log.e("hz","LdSdkManger exit");
        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int i, String s) {
                LdSdkManger.getInstance().DoRelease(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                activity.finish();

            }
        });
    }

    private void getRealNameInfo() {
    }

    public void onStart() {

        if (activity != null) {
        }
    }

    public void onDestroy() {

        if (activity != null) {
        }
    }

    public void onPause() {

        // Only logs; no channel SDK call is made here.
        if (activity != null) {
            Log.e("hz","LdSdkManger.getInstance().hideFlowView");
        }
    }

    public void onRestart() {

        if (activity != null) {
        }
    }

    public void onResume() {

        if (activity != null) {
            // Only logs; no channel SDK call is made here.
            Log.e("hz","LdSdkManger.getInstance().showFloatView");
        }
    }

    public void onStop() {

        if (activity != null) {
        }
    }

    public void onNewIntent(Intent intent) {

        if (activity != null) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 上报角色信息
     * @param userInfo json格式的字符串，type为createRole、enterServer、levelUp，
     *                 或"1"(进入服务器)、"2"(创建角色)、"3"(等级提升)，如下：
     {
     "type":"1",
     "roleid":"1234567",
     "zoneid":12345,
     "rolename":"role1",
     "gender":"男",
     "rolecreatetime":1540977784,
     "zonename": "zone1",
     "vip": 2,
     "power": 12,
     "rolelevel": 12
     }
     */
    public void onEventCreateRole(String userInfo) {
        // The raw text is saved before any check, even for an unknown type, so getPayOrderId
        // always reads the zone and role of the latest event.
        PreferenceUtils.setPrefString("role_info", userInfo);
        try {
            JSONObject json_content = new JSONObject( userInfo );
            String actionTypeStr = json_content.getString("type");
            // Maps the event to the backend code: enterServer or "1" gives 0, createRole or "2"
            // gives 1, levelUp or "3" gives 2. Any other type returns without sending a request.
            int actionType = 0;
            if (actionTypeStr.equals("createRole")) {
                actionType = 1;
            }else if (actionTypeStr.equals("enterServer")) {
                actionType = 0;
            }else if (actionTypeStr.equals("levelUp")) {
                actionType = 2;
            }else if (actionTypeStr.equals("1")) {
                actionType = 0;
            }else if (actionTypeStr.equals("2")) {
                actionType =1;
            }else if (actionTypeStr.equals("3")) {
                actionType = 2;
            }else {
                return;
            }

            String gendertype =  json_content.getString("gender");
            // "男" maps to 1 and "女" maps to 2; any other value is sent as 0.
            int gender = 0;
            if (gendertype.equals("男")) {
                gender = 1;
            }else if (gendertype.equals("女")) {
                gender = 2;
            }
            HashMap comParams = new HashMap<>();

            comParams.put("actionType", actionType);
            comParams.put("appID", YDAccount.ydAppId);
            comParams.put("openId", ydOpenId);
            comParams.put("uid", ydUid);
            // zoneid, rolelevel and vip must be numeric and power must fit a long; otherwise the
            // catch below skips the request.
            comParams.put("zoneId", json_content.getInt("zoneid"));
            comParams.put("zoneName", json_content.getString("zonename"));
            comParams.put("roleId", json_content.getString("roleid"));
            comParams.put("roleName", json_content.getString("rolename"));
            comParams.put("roleLevel", json_content.getInt("rolelevel"));
            comParams.put("vipLevel", json_content.getInt("vip"));
            comParams.put("gender", gender);
            comParams.put("powerValue", json_content.getLong("power"));
            // A supplied rolecreatetime is passed through unchanged. Without one, only createRole
            // gets a fallback from System.currentTimeMillis(), which is in milliseconds; other
            // event types send no timestamp.
            if (json_content.has("rolecreatetime")) {
                comParams.put("createRoleTimestamp", json_content.getLong("rolecreatetime"));
            } else {
                if (actionType == 1) {
                    comParams.put("createRoleTimestamp", System.currentTimeMillis());
                }

            }

            // The channel id joins the two getChannelFromMeta results into one string.
            comParams.put("channelId", MutilChannelPackageUtils.getChannelFromMeta() + MutilChannelPackageUtils.getChannelFromMeta(activity));
            comParams.put("ext", getExtInfo(activity));
            // The sign covers the raw zoneName and roleName. Those two are then replaced by
            // URL-encoded forms, so the request carries encoded names under a sign computed on the
            // raw ones.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(comParams), YDAccount.ydOpenKey));
            String zoneName = URLEncoder.encode(comParams.get("zoneName").toString(),"UTF-8");
            String roleName = URLEncoder.encode(comParams.get("roleName").toString(),"UTF-8");
            comParams.put("zoneName",zoneName);
            comParams.put("roleName",roleName);
            String createRoleParams = PackageUtils.mapToString(comParams) + "&sign=" + sign;
            Log.e("hz","CREATE_ROLE:"+PackageUtils.mapToString(comParams));

            // The reply is only logged, and failures are ignored; the game is not told the
            // outcome.
            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE, createRoleParams, new RequestCallback() {
                @Override
                public void onSuccess(String str) {
                    Log.e("hz", "content:" + str);
                }

                @Override
                public void onFail(String errorInfo) {

                }
            });
        } catch (Exception e) {
            // Any error, such as a missing key or a bad number, ends the report here without a
            // request, while role_info stays saved.
            Log.e("hz","createRole error!");
        }
    }


}
