/*
 * Robolectric tests for the operations toolbox. They check that each home button starts its
 * screen, that the round view appears once per activity and follows the newest one, and what the
 * device, SDK, ad-tuning and cache screens show or do. Before each test, setUp gives DeviceInfo
 * the application context, fakes an IMEI, stores an OAID in the SDK preferences and starts a fresh
 * home activity.
 */
package com.galratro.core.operations_tool_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    /**
     * The application Robolectric provides for each test; preferences and files written through it
     * are reset between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ToolboxHomeActivity> homeController;
    private ToolboxHomeActivity home;

    @Before
    public void setUp() {
        // DeviceInfo is a static singleton, so init is repeated with each test's application.
        DeviceInfo.getInstance().init(app);
        // The IMEI that getIMEI returns while the phone-state permission is held.
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
        // commit writes synchronously, so the value is in place before any screen reads it.
        app.getSharedPreferences(PreferenceUtil.FILE_NAME, 0).edit().putString("zkOaid", "oaid-42").commit();
        // After setup the content frame holds the inflated layout plus the round view, which the
        // tests count.
        homeController = Robolectric.buildActivity(ToolboxHomeActivity.class).setup();
        home = homeController.get();
    }

    private Activity open(String buttonId, Class<? extends Activity> screen) {
        find(home, buttonId).performClick();
        // getNextStartedActivity pops the intent the click recorded; nothing runs until the test
        // builds the activity from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes along any extras the home screen set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View find(Activity activity, String id) {
        // The same name-based id lookup the activities use, so a wrong name gives a null view and
        // a NullPointerException.
        return activity.findViewById(FileUtil.getResIdFromFileName(activity, "id", id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    private static void assertBackCloses(Activity screen) {
        find(screen, "toolbox_btn_back").performClick();
        // isFinishing becomes true once finish is called, so a back button that does nothing fails
        // here.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndRoundViewShows() {
        open("toolbox_btn_device_info_activity", ToolboxDeviceInfoActivity.class);
        open("toolbox_btn_sdk_info_activity", ToolboxSdkInfoActivity.class);
        open("toolbox_btn_advertising_tuning_activity", ToolboxAdTuningActivity.class);
        open("toolbox_btn_clear_cache_activity", ToolboxClearCacheActivity.class);
        // Still two children means the screens opened here did not take the round view away from
        // home.
        assertEquals(2, ((ViewGroup) home.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void roundViewShowsOnceAndMovesToTheLastActivity() {
        ViewGroup content = home.findViewById(android.R.id.content);
        // Index 1 is the round view, added after the layout.
        View round = content.getChildAt(1);
        // Pausing and resuming the same activity must keep the same view rather than add a second.
        homeController.pause().resume();
        assertEquals(2, content.getChildCount());
        assertSame(round, content.getChildAt(1));

        ToolboxHomeActivity second = Robolectric.buildActivity(ToolboxHomeActivity.class).setup().get();
        // Starting a second home moves the circle, leaving the first with only its layout.
        assertEquals(1, content.getChildCount());
        assertEquals(2, ((ViewGroup) second.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void deviceInfoShowsDeviceFieldsAndStoredOaid() {
        Activity screen = open("toolbox_btn_device_info_activity", ToolboxDeviceInfoActivity.class);
        // contains rather than equals, because the shown name is the manufacturer and the model
        // together.
        assertTrue(text(screen, "toolbox_tv_device_name").contains(Build.MODEL));
        assertEquals("Android: " + Build.VERSION.RELEASE, text(screen, "toolbox_tv_android_version"));
        assertEquals("861234567890123", text(screen, "toolbox_tv_imei"));
        assertEquals("oaid-42", text(screen, "toolbox_tv_oaid"));
        assertBackCloses(screen);
    }

    @Test
    public void unreadableImeiShowsEmptyAndOaidStillShows() {
        // Without the permission getImei throws, and the screen must show an empty IMEI while the
        // other fields still fill.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity screen = open("toolbox_btn_device_info_activity", ToolboxDeviceInfoActivity.class);
        assertEquals("", text(screen, "toolbox_tv_imei"));
        assertEquals("oaid-42", text(screen, "toolbox_tv_oaid"));
    }

    @Test
    public void sdkInfoShowsVersionAndClientId() {
        Activity screen = open("toolbox_btn_sdk_info_activity", ToolboxSdkInfoActivity.class);
        assertEquals(SdkInfo.SDK_VERSION, text(screen, "toolbox_tv_sdk_version"));
        String clientId = text(screen, "toolbox_tv_client_id");
        assertFalse(clientId.isEmpty());
        // Both reads give the same string because the id is cached after the first call.
        assertEquals(clientId, DeviceInfo.getInstance().getUUIDDRM());
        assertBackCloses(screen);
    }

    @Test
    public void adTuningShowsMediaSettingsAndRunsEachCallbackOnce() {
        Bundle metaData = new Bundle();
        metaData.putString("zk_media_channel", "toutiao");
        metaData.putInt("zk_media_app_id", 10086);
        metaData.putString("zk_media_app_key", "key-7");
        // Sets the application meta-data from which the tuning screen reads its channel, app id
        // and key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Activity screen = open("toolbox_btn_advertising_tuning_activity", ToolboxAdTuningActivity.class);
        assertEquals("toutiao", text(screen, "toolbox_tv_sdk_type"));
        // The app id is stored as an int and shown as its decimal text.
        assertEquals("10086", text(screen, "toolbox_tv_sdk_app_id"));
        assertEquals("key-7", text(screen, "toolbox_tv_sdk_app_key"));

        // Cleared so only the tuning run's log entries are counted.
        ShadowLog.clear();
        find(screen, "toolbox_btn_start_tuning").performClick();
        // Only entries under this tag count, in the order they were logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZKMeidaManager");
        // Expected prefixes in order; register and login log a list printed as [id, 12434], and
        // startsWith allows more text after each prefix.
        String[] callbacks = {"init ", "activate ", "register [id, 12434]", "login [id, 12434]", "pay ", "onExit "};
        // Equal counts prove each callback fired exactly once, with nothing else logged under the
        // tag.
        assertEquals(callbacks.length, logs.size());
        for (int i = 0; i < callbacks.length; i++) {
            assertTrue(logs.get(i).msg, logs.get(i).msg.startsWith(callbacks[i]));
        }
        // The last toast must be the completion message.
        assertEquals("调联完成", ShadowToast.getTextOfLatestToast());
        assertBackCloses(screen);
    }

    @Test
    public void adTuningWithoutMetaDataShowsEmptyFields() {
        Activity screen = open("toolbox_btn_advertising_tuning_activity", ToolboxAdTuningActivity.class);
        // With no meta-data the string fields show empty text; the app id field is not checked
        // here.
        assertEquals("", text(screen, "toolbox_tv_sdk_type"));
        assertEquals("", text(screen, "toolbox_tv_sdk_app_key"));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        File nested = new File(app.getCacheDir(), "img");
        // mkdirs returns false if the directory already exists, so a leftover from an earlier run
        // fails here.
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.png").createNewFile());
        assertTrue(new File(app.getCacheDir(), "b.tmp").createNewFile());
        Activity screen = open("toolbox_btn_clear_cache_activity", ToolboxClearCacheActivity.class);
        find(screen, "toolbox_btn_clear_cache").performClick();
        // Zero entries means the nested directory itself was removed, not only the file inside it.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertBackCloses(screen);
    }
}
