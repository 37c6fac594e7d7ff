/*
 * Two runnable demos under Robolectric that print what they do instead of asserting. One builds
 * the toolbox home screen, renders its window into a bitmap and saves it as a PNG. The other
 * creates GameServers, attaches the H5 game web view and plays a page through init, login, code
 * exchange, placing an order, marking it paid and checking orders. It prints each message sent and
 * the JavaScript the bridge calls back.
 */
package com.galratro.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galratro.core.operations_tool_box.ToolboxHomeActivity;
import com.galratro.stub.GameServers;
import com.zk.chameleon.channel.honor.H5GameWebview;
import com.zk.chameleon.channel.honor.HonorJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's two starts, left out of the default test run: Robolectric plays the host. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartExample {

    /**
     * NATIVE graphics mode is what lets the draw below produce real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbox() throws Exception {
        // setup runs create, start and resume, and visible attaches the window so the decor view
        // gets a measured size.
        View screen = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().visible().get().getWindow().getDecorView();
        // A zero width or height makes createBitmap throw, which is why the activity is made
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands in the target folder under the working directory,
        // which must already exist.
        try (FileOutputStream out = new FileOutputStream("target/toolbox-home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("toolbox home screen written to target/toolbox-home.png");
    }

    @Test
    public void h5Game() throws Exception {
        GameServers servers = new GameServers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5GameWebview webview = new H5GameWebview(activity);
        activity.setContentView(webview);
        // The bridge object is fetched by the name the web view registers it under, so messages
        // reach Java without loading a page.
        HonorJsInterface page = (HonorJsInterface) shadowOf(webview).getJavascriptInterface("ZKNWKT");

        send(page, webview, "{\"name\":\"little_game_init\",\"callback\":\"onInit\",\"data\":{}}");
        String login = send(page, webview, "{\"name\":\"little_game_login\",\"callback\":\"onLogin\",\"data\":{}}");
        // Keeps the quoted value after "code": in the login callback; with no match, replaceAll
        // returns the whole string unchanged.
        String code = login.replaceAll(".*\"code\":\"([^\"]+)\".*", "$1");
        send(page, webview, "{\"name\":\"little_game_authorize_code\",\"data\":{\"code\":\"" + code + "\",\"tk\":\"page-key\"}}");
        send(page, webview, "{\"name\":\"little_game_start_order\",\"callback\":\"onPay\",\"data\":"
                + "{\"out_trade_no\":\"G1001\",\"total_charge\":600,\"product_amount\":60,\"product_name\":\"gems\"}}");
        System.out.println("pay-event server stand-in: order G1001 marked paid");
        // Marks the order paid on the server side only; the local pending row remains until the
        // check that follows.
        GameServers.markPaid("G1001");
        send(page, webview, "{\"name\":\"little_game_check_order\",\"data\":{}}");
        // An exception thrown earlier in the method skips this stop.
        servers.stop();
    }

    /** Posts one page message and prints the callback the bridge evaluates within three seconds. */
    private static String send(HonorJsInterface page, H5GameWebview webview, String message) throws InterruptedException {
        System.out.println("page -> " + message);
        // Captured before posting so an unchanged last script is not mistaken for this message's
        // reply.
        String before = shadowOf(webview).getLastEvaluatedJavascript();
        page.postMessage(message);
        // Each round drains queued main-thread work and then sleeps 20 ms; 150 rounds cap the
        // wait.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webview).getLastEvaluatedJavascript();
            // A reply that repeats the previous script exactly is reported as no callback.
            if (js != null && !js.equals(before)) {
                System.out.println("bridge -> " + js);
                return js;
            }
            Thread.sleep(20);
        }
        System.out.println("bridge -> (no callback)");
        return "";
    }
}
