/*
 * Shows the media SDK's channel, app id and secret key, and on a button press drives the SDK's
 * media manager through a fixed sequence of calls with test values. Every SDK class and method is
 * reached by name through reflection, so a missing class or method only prints a stack trace.
 * initData must run first: it creates mediaInfo and mediaPayInfo, which tuning and pay pass into
 * the SDK. tuning then sets clzMediaManager, mediaManager and mediaUtil, which each step method
 * reads.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ToolboxAdTuningActivity extends Activity {

    /**
     * These class handles and instances are shared state. They stay null until initData or tuning
     * assigns them.
     */
    Class clzMediaManager;
    Class clzMediaInfo;
    Class clzMediaPayInfo;

    Object mediaManager;
    Object mediaInfo;
    Object mediaPayInfo;
    Object mediaUtil;

    Button btn_go_back;
    Button btn_start_tuning;

    TextView tv_sdk_type;
    TextView tv_sdk_app_id;
    TextView tv_sdk_app_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before initData so the text views exist when the SDK values are
        // written into them.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Android throws if a window feature is requested after content has been added, so this
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are resolved at runtime by passing a resource type and name to
        // FileUtil.getResIdFromFileName.
        setContentView(FileUtil.getResIdFromFileName(this, "layout", "zk_activity_toolbox_ad_tuning"));
        btn_go_back = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_back"));
        btn_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sdk_type = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_sdk_type"));
        tv_sdk_app_id = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_sdk_app_id"));
        tv_sdk_app_key = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_sdk_app_key"));
        btn_start_tuning = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_start_tuning"));
        btn_start_tuning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuning();
            }
        });
    }

    /**
     * Builds MediaInfo with this activity as its Context and shows three of its getters. All steps
     * share one try block, so an exception at any step skips the rest, and mediaPayInfo stays
     * null.
     */
    private void initData() {
        try {
            clzMediaInfo = Class.forName("com.zkyouxi.media.bean.MediaInfo");
            Constructor constructor = clzMediaInfo.getConstructor(Context.class);
            mediaInfo = constructor.newInstance(this);
            Method getSdktype = clzMediaInfo.getDeclaredMethod("getChannel_content");
            // If a getter returns null, toString throws NullPointerException. The catch absorbs
            // it, and the later views and fields stay unset.
            tv_sdk_type.setText(getSdktype.invoke(mediaInfo).toString());

            Method getAppId = clzMediaInfo.getDeclaredMethod("getApp_ad_id");
            tv_sdk_app_id.setText(getAppId.invoke(mediaInfo).toString());

            Method getAppKey = clzMediaInfo.getDeclaredMethod("getApp_secret_key_content");
            tv_sdk_app_key.setText(getAppKey.invoke(mediaInfo).toString());

            clzMediaPayInfo = Class.forName("com.zkyouxi.media.bean.MediaPayInfo");
            // Class.newInstance needs a no-argument constructor that this activity can reach.
            mediaPayInfo = clzMediaPayInfo.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the singleton manager, asks it for a target object for mediaInfo, runs six steps in
     * order, then shows a toast. Each step catches its own exception, so one failing step does not
     * stop the next. A failure in the lookups here skips all the steps and the toast.
     */
    private void tuning() {
        try {
            clzMediaManager = Class.forName("com.zkyouxi.media.ZKMeidaManager");
            Method getMediaManagerInstance = clzMediaManager.getDeclaredMethod("getSingleInstance");
            // getSingleInstance is called with the Class object as receiver. A static method
            // ignores its receiver.
            mediaManager = getMediaManagerInstance.invoke(clzMediaManager);

            // The parameter type comes from mediaInfo's runtime class. If initData failed,
            // mediaInfo is null and this line throws.
            Method productTarget = clzMediaManager.getDeclaredMethod("productTarget", mediaInfo.getClass());
            mediaUtil = productTarget.invoke(mediaManager, mediaInfo);

            // Run each media SDK callback once with test data
            init();
            activate();
            register();
            login();
            pay();
            onExit();
            Toast.makeText(this, "调联完成", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            Method init = clzMediaManager.getDeclaredMethod("init", Context.class);
            init.invoke(mediaUtil, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void activate() {
        try {
            // This lookup matches only a parameter declared as boxed Boolean. The literal true is
            // autoboxed when invoke is called.
            Method activate = clzMediaManager.getDeclaredMethod("activate", Context.class, Boolean.class);
            activate.invoke(mediaManager, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void register() {
        try {
            String[] arr = {"id", "12434"};
            Method register = clzMediaManager.getDeclaredMethod("register", String[].class);
            // The String array is wrapped in an Object[] so invoke passes it as the single
            // String[] argument. Otherwise its two elements would be spread out as two separate
            // arguments.
            register.invoke(mediaManager, new Object[]{arr});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login() {
        try {
            String[] arr = {"id", "12434"};
            Method login = clzMediaManager.getDeclaredMethod("login", String[].class);
            // The array is wrapped the same way as in register. login is invoked on mediaUtil,
            // whereas register is invoked on mediaManager.
            login.invoke(mediaUtil, new Object[]{arr});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pay() {
        try {
            Method pay = clzMediaManager.getDeclaredMethod("pay", clzMediaPayInfo);
            // Passes the MediaPayInfo that initData created with its no-argument constructor and
            // never filled in.
            pay.invoke(mediaUtil, mediaPayInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExit() {
        try {
            Method onExit = clzMediaManager.getDeclaredMethod("onExit", Context.class);
            onExit.invoke(mediaUtil, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
