/*
 * Robolectric tests that drive the SDK through ExampleActivity against the local platform server,
 * checking both what the game is told and what the server recorded. The game's answers are read
 * back from its ExampleGame log tag. Asynchronous results are awaited by polling while idling the
 * main looper, so that ControlModel's posted callbacks can run. Before each test the SDK and
 * channel singletons are reset by reflection and the server's records are cleared. A fresh
 * activity is then started and its automatic first login is awaited.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravitor.account.example.ExampleActivity;
import com.bravitor.account.util.UserInfoUtils;
import com.ld.sdk.LdSdkManger;
import com.sun.net.httpserver.HttpServer;
import com.u8.control.PreferenceUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BraviTorSDKTest {
    /**
     * %s takes the event type; zoneid is a number and rolecreatetime is in seconds. The tests
     * expect the gender 女 to be sent as "2".
     */
    private static final String ROLE = "{\"type\":\"%s\",\"roleid\":\"r7\",\"zoneid\":12,\"rolename\":\"hero one\","
            + "\"gender\":\"女\",\"rolecreatetime\":1540977784,\"zonename\":\"zone 1\",\"vip\":2,\"power\":99,\"rolelevel\":5}";
    /**
     * Started once for the whole class, so its in-memory records must be cleared before every
     * test.
     */
    private static HttpServer server;
    private ExampleActivity activity;
    private BraviTorSDK sdk;
    private String uid;    // the account the example game logged in on its start

    @BeforeClass
    public static void startServer() throws Exception {
        // The port must match SdkConfig's SERVER; startup fails if something else already holds
        // it.
        server = PlatformServer.start(PlatformServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void startGame() throws Exception {
        // Without this reset the singletons would keep the previous test's init state and
        // callbacks. Each class must have a static field named instance, otherwise the test fails
        // with NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{BraviTorSDK.class, LdSdkManger.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Clearing accounts also restarts the server's uid numbering, so the first account of each
        // test gets the same uid.
        PlatformServer.devices.clear();
        PlatformServer.accounts.clear();
        PlatformServer.orders.clear();
        PlatformServer.roleEvents.clear();
        // setup runs onCreate, which calls initSDK; the init answer then makes the activity call
        // login.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        sdk = BraviTorSDK.getInstance();
        uid = login(1).getString("uid");
    }

    private static List<String> answers() {
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleGame")) {
            answers.add(item.msg);
        }
        return answers;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 250 times 20 ms, about five seconds. Idling the main looper runs the
        // callbacks ControlModel posted there, which would otherwise never run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that never became true fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static List<String> logins() {
        // Answers with an empty uid are failed logins and are skipped; the onLoginResult prefix is
        // cut off, leaving only the JSON.
        return answers().stream().filter(a -> a.startsWith("onLoginResult ") && !a.contains("\"uid\":\"\""))
                .map(a -> a.substring("onLoginResult ".length())).collect(Collectors.toList());
    }

    // waits for the n-th account the game was answered with
    private static JSONObject login(int n) throws Exception {
        // n counts successful login answers since the activity started; 1 is the login made at
        // startup.
        await(() -> logins().size() >= n);
        return new JSONObject(logins().get(n - 1));
    }

    private JSONObject savedAccounts() throws Exception {
        // The y_uid file in the app's files directory holds a JSON object keyed by uid.
        return new JSONObject(new String(Files.readAllBytes(new File(UserInfoUtils.getUserInfoPath(activity), "y_uid").toPath()), "UTF-8"));
    }

    @Test
    public void startReportsActivationOncePerInstallAndAnswersInit() throws Exception {
        // Init is answered before anything else the game logs.
        assertEquals("onInitResult init success", answers().get(0));
        await(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));
        assertEquals(1, PlatformServer.devices.size());
        // A second init in the same install; waiting for the second login ensures that flow has
        // finished before the device count is checked again.
        sdk.initSDK(activity, activity);
        login(2);
        assertEquals(1, PlatformServer.devices.size());
    }

    @Test
    public void loginAnswersTheServerAccountAndKeepsIt() throws Exception {
        JSONObject account = login(1);
        // The server created exactly one account, and its uid is the one the game received.
        assertEquals(PlatformServer.accounts.values().iterator().next().getString("uid"), uid);
        assertEquals("ld", account.getString("channelId"));
        // The account is kept in three places: the current account, the per-uid password map and
        // the y_uid file.
        assertEquals(uid, new JSONObject(PreferenceUtils.getPrefString("cur_account", "")).getString("uid"));
        assertTrue(new JSONObject(PreferenceUtils.getPrefString("account_password", "{}")).has(uid));
        assertTrue(savedAccounts().has(uid));
    }

    @Test
    public void returningAccountKeepsItsEntryAndUid() throws Exception {
        String passwd = savedAccounts().getJSONObject(uid).getString("passwd");
        // The channel keeps its uid for the install, so the server finds the same account instead
        // of creating one.
        sdk.login();
        assertEquals(uid, login(2).getString("uid"));
        // Logging in again must not add a second entry or change the saved password.
        assertEquals(1, savedAccounts().length());
        assertEquals(passwd, new JSONObject(PreferenceUtils.getPrefString("account_password", "{}")).getJSONObject(uid).getString("passwd"));
    }

    @Test
    public void switchedAccountLogsOutAndLogsTheNewOneIn() throws Exception {
        // Switching drops the channel uid, so the next channel login yields a new uid and the
        // server creates a second account.
        LdSdkManger.getInstance().switchAccount(activity);
        String second = login(2).getString("uid");
        assertNotEquals(uid, second);
        // indexOf gives -1 for a missing answer, so this also fails if onLogout never came.
        assertTrue(answers().indexOf("onLogout") > answers().indexOf("onSwitchAccount"));
        assertTrue(savedAccounts().has(uid) && savedAccounts().has(second));
    }

    @Test
    public void failedLoginReachesTheGameWithEmptyFields() throws Exception {
        // Read back right away without waiting, so this failure answer must reach the game
        // synchronously.
        sdk.reportCpFailLogin();
        JSONObject json = new JSONObject(answers().get(answers().size() - 1).substring("onLoginResult ".length()));
        assertEquals("", json.getString("uid"));
        assertEquals("", json.getString("token"));
        LdSdkManger.getInstance().DoRelease(activity);    // the channel login now answers no sign: the server refuses it
        sdk.login();
        // Two failed answers: the one reported above plus the refused login.
        await(() -> answers().stream().filter(a -> a.startsWith("onLoginResult ") && a.contains("\"uid\":\"\"")).count() == 2);
    }

    @Test
    public void loginoutTurnsAutoLoginOff() {
        // Set to true first, so the assertion proves that loginout turned it off.
        PreferenceUtils.setPrefBoolean("auto_login", true);
        sdk.loginout();
        assertFalse(PreferenceUtils.getPrefBoolean("auto_login", true));
    }

    @Test
    public void payOpensTheChargeViewWithTheServerOrder() throws Exception {
        // The int amount 600 must reach the channel as the string "600".
        sdk.pay("cp-1", "60 gems", "u", "gems60", 600, "extra");
        // payInfo is only set once the server has answered the order and the charge view has
        // opened.
        await(() -> LdSdkManger.getInstance().payInfo != null);
        JSONObject order = PlatformServer.orders.get(LdSdkManger.getInstance().payInfo.orderId);
        assertEquals("cp-1", order.getString("cpOrderNo"));
        assertEquals("600", LdSdkManger.getInstance().payInfo.amount);
        assertEquals("60 gems", LdSdkManger.getInstance().payInfo.productName);
        // With no callback URL the server fills in its own /pay/notify address.
        assertTrue(order.getString("notifyUrl").endsWith("/pay/notify"));
    }

    @Test
    public void payWithCallbackUrlSendsIt() throws Exception {
        sdk.pay("cp-2", "gems", "u", "gems", 100, "", "http://localhost/game/notify");
        await(() -> LdSdkManger.getInstance().payInfo != null);
        assertEquals("http://localhost/game/notify",
                PlatformServer.orders.get(LdSdkManger.getInstance().payInfo.orderId).getString("notifyUrl"));
    }

    @Test
    public void refusedOrderShowsTheServerCodeAndReason() throws Exception {
        // The server refuses an amount of 0 with status 400, and the toast must show that code and
        // reason.
        sdk.pay("cp-3", "gems", "u", "gems", 0, "");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下单异常 错误码:400  错误信息:amount must be above 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitUserInforHandsTheRoleToTheChannel() {
        // Checked without waiting, so the role must reach the channel synchronously.
        sdk.submitUserInfor(String.format(ROLE, "enterServer"));
        assertEquals("r7", LdSdkManger.getInstance().gameInfo.roleId);
        assertEquals("zone 1", LdSdkManger.getInstance().gameInfo.serverName);
        assertEquals(99, LdSdkManger.getInstance().gameInfo.powerNum);
    }

    @Test
    public void roleEventReachesTheServerAndTheNextOrder() throws Exception {
        // createRole is expected as actionType "1"; the next test expects levelUp as "2".
        sdk.onEventCreateRole(String.format(ROLE, "createRole"));
        await(() -> PlatformServer.roleEvents.size() == 1);
        Map<String, String> event = PlatformServer.roleEvents.get(0);
        assertEquals("1", event.get("actionType"));
        assertEquals("2", event.get("gender"));
        assertEquals("hero one", event.get("roleName"));
        assertEquals("1540977784", event.get("createRoleTimestamp"));
        assertEquals(uid, event.get("uid"));
        sdk.pay("cp-4", "gems", "u", "gems", 100, "");
        // The order must carry the zone and role from the role reported before it.
        await(() -> PlatformServer.orders.size() == 1);
        JSONObject order = PlatformServer.orders.values().iterator().next();
        assertEquals(12, order.getInt("zoneId"));
        assertEquals("r7", order.getString("roleId"));
    }

    @Test
    public void roleEventOfUnknownTypeSendsNothing() throws Exception {
        // A logout event must send nothing, and levelUp sends one event.
        sdk.onEventCreateRole(String.format(ROLE, "logout"));
        sdk.onEventCreateRole(String.format(ROLE, "levelUp"));
        await(() -> PlatformServer.roleEvents.size() == 1);
        // Gives a stray request time to arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals(1, PlatformServer.roleEvents.size());
        assertEquals("2", PlatformServer.roleEvents.get(0).get("actionType"));
    }

    @Test
    public void extInfoCarriesUidAndChannel() throws Exception {
        JSONObject ext = new JSONObject(sdk.getExtInfo(activity));
        assertEquals(uid, ext.getString("uid"));
        assertEquals("ld", ext.getString("channelId"));
        assertEquals(activity.getPackageName(), ext.getString("packageName"));
    }

    @Test
    public void exitReleasesTheChannelAndFinishes() {
        // Back goes to the SDK's exit; the channel's exit confirmation must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
