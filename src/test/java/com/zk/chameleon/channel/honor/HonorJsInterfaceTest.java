/*
 * Robolectric tests for the H5 game bridge that the web view exposes to page script. GameServers
 * is created once for the class. Before each test the static token is emptied, a new web view is
 * built on a fresh activity, its bridge is fetched and init is posted. Tests cover the init and
 * login callbacks, the token exchange, ordering with and without a token, the paid-order check,
 * the signature and the stored set of order numbers.
 */
package com.zk.chameleon.channel.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galratro.core.UnionSDK;
import com.galratro.core.db.OrderDao;
import com.galratro.stub.GameServers;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the game page by calling the object that H5GameWebview registers as ZKNWKT. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HonorJsInterfaceTest {

    /**
     * %s takes the order number, so each test uses its own.
     */
    private static final String ORDER = "{\"out_trade_no\":\"%s\",\"total_charge\":600,\"product_amount\":60}";

    /**
     * Static so BeforeClass and AfterClass share one server set across all tests.
     */
    private static GameServers servers;

    private final Application app = RuntimeEnvironment.getApplication();
    private H5GameWebview webview;
    private HonorJsInterface bridge;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new GameServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void setUp() {
        // The token is static on HonorJsInterface and would otherwise carry a sign-in from an
        // earlier test into one that expects none.
        HonorJsInterface.token = "";
        webview = new H5GameWebview(Robolectric.buildActivity(Activity.class).setup().get());
        bridge = (HonorJsInterface) shadowOf(webview).getJavascriptInterface("ZKNWKT");
        // Every test starts after init, which the first test checks through the last evaluated
        // script.
        post("little_game_init", "onInit", "{}");
    }

    private void post(String name, String callback, String data) {
        // data is inserted as is, so it must already be valid JSON.
        bridge.postMessage("{\"name\":\"" + name + "\",\"callback\":\"" + callback + "\",\"data\":" + data + "}");
    }

    private String lastJs() {
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        // Null before any script has run is mapped to empty so callers can use string methods on
        // it.
        return js == null ? "" : js;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, draining main-thread work each round so
        // work posted from background threads can finish.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private String signIn() throws InterruptedException {
        post("little_game_login", "onLogin", "{}");
        // Login replies at once, so the code is read from the last script without waiting.
        String code = lastJs().replaceAll(".*\"code\":\"([^\"]+)\".*", "$1");
        post("little_game_authorize_code", "", "{\"code\":\"" + code + "\",\"tk\":\"key\"}");
        // The exchange is asynchronous; the wait ends once the bridge stores a non-empty token.
        await(() -> !HonorJsInterface.token.isEmpty());
        return HonorJsInterface.token;
    }

    @Test
    public void initRegistersTheBridgeAndCallsBack() {
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertEquals("javascript:onInit({\"data\":{}})", lastJs());
    }

    @Test
    public void loginCallbackCarriesTheAuthorizeCode() {
        post("little_game_login", "onLogin", "{}");
        // Thirty-six characters of hex digits and dashes, the 8-4-4-4-12 shape of a UUID string.
        assertTrue(lastJs(), lastJs().matches("javascript:onLogin\\(\\{\"data\":\\{\"code\":\"[0-9a-f-]{36}\"}}\\)"));
    }

    @Test
    public void authorizeCodeKeepsTheTokenAndReportsTheUser() throws InterruptedException {
        String token = signIn();
        // Serialising the SDK singleton exposes its private user fields, so this waits until the
        // user it holds carries the token.
        await(() -> new Gson().toJson(UnionSDK.getInstance()).contains(token));
        // The user id returned by the server is expected to begin with u.
        assertTrue(new Gson().toJson(UnionSDK.getInstance()).contains("\"union_user_id\":\"u"));
    }

    @Test
    public void startOrderWithoutTokenToastsAndKeepsNoOrder() {
        post("little_game_start_order", "onPay", String.format(ORDER, "A0"));
        // A missing token stops the order before it is stored, and the toast is the only reply.
        assertEquals("登录信息失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Checked in the database so no pending row was left behind.
        assertFalse(OrderDao.getInstance(app).findAllOrderNo().contains("A0"));
    }

    @Test
    public void startOrderWithTokenKeepsTheOrderPending() throws InterruptedException {
        signIn();
        post("little_game_start_order", "onPay", String.format(ORDER, "A1"));
        // The row is written synchronously, so no wait is needed after the post.
        assertTrue(OrderDao.getInstance(app).findAllOrderNo().contains("A1"));
    }

    @Test
    public void checkOrderCallsBackOnlyThePaidOrderAndDropsIt() throws InterruptedException {
        signIn();
        post("little_game_start_order", "onPay", String.format(ORDER, "P1"));
        post("little_game_start_order", "onPay", String.format(ORDER, "U1"));
        // Only P1 is paid; U1 stays unpaid to show that the check keeps it.
        GameServers.markPaid("P1");
        post("little_game_check_order", "", "{}");
        // Waits until the paid order has been removed from the local table.
        await(() -> !OrderDao.getInstance(app).findAllOrderNo().contains("P1"));
        assertTrue(OrderDao.getInstance(app).findAllOrderNo().contains("U1"));
        await(() -> lastJs().startsWith("javascript:onPay("));
        // Gson reads numbers into a Map as doubles, so 600 comes back as 600.0, and only the order
        // number and charge may appear in the data.
        assertEquals(new HashMap<>(Map.of("out_trade_no", "P1", "total_charge", 600.0)),
                new Gson().fromJson(lastJs().replaceAll(".*\"data\":(\\{.*})}\\)$", "$1"), Map.class));
    }

    @Test
    public void getSignIsTheMd5OfTheSortedPairsWithTheKey() {
        Map<String, Object> params = new HashMap<>(Map.of("order", "A1", "amount", 600));
        // A fixed digest for these two pairs and the key; changing the ordering, the separator or
        // where the key goes changes it.
        assertEquals("ef2d1752aac0eb36d2c76c96acafab8a", HonorJsInterface.getSign(params, "secret"));
    }

    @Test
    public void saveInfoThenReadInfoReturnsTheOrderNumbers() {
        HonorJsInterface.saveInfo(app, "A1");
        HonorJsInterface.saveInfo(app, "B2");
        // Compared as sets, so the order in which the numbers were saved does not matter.
        assertEquals(new HashSet<>(Arrays.asList("A1", "B2")), HonorJsInterface.readInfo(app));
    }
}
