/*
 * Shows the SDK version and a client id, both read through reflection from the SdkInfo and
 * DeviceInfo singletons. initData writes the SDK_VERSION field and the getUUIDDRM result into
 * their text views. One try block covers both reads, so if the version read fails, the client id
 * is never filled in. sdkVersion keeps the version string that was last shown.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToolboxSdkInfoActivity extends Activity {

    Button btn_go_back;

    TextView tv_sdk_version;
    TextView tv_client_id;

    /**
     * Set only after SDK_VERSION is read successfully. It stays null otherwise.
     */
    String sdkVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FileUtil.getResIdFromFileName(this, "layout", "zk_activity_toolbox_sdk_info"));
        btn_go_back = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_back"));
        btn_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sdk_version = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_sdk_version"));
        tv_client_id = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_client_id"));
    }

    private void initData() {
        try {
            Class clzSdkInfo = Class.forName("com.galratro.core.common.bean.SdkInfo");
            Method getInstance = clzSdkInfo.getDeclaredMethod("getInstance");
            // getInstance is static, so the Class object passed as receiver is ignored.
            Object sdkInfo = getInstance.invoke(clzSdkInfo);

            Field sdkVersionField = clzSdkInfo.getDeclaredField("SDK_VERSION");
            // setAccessible allows the read even if SDK_VERSION is private.
            sdkVersionField.setAccessible(true);
            // Field.get works with the instance as argument whether SDK_VERSION is static or an
            // instance field.
            sdkVersion = sdkVersionField.get(sdkInfo).toString();
            tv_sdk_version.setText(sdkVersion);

            Class clzDeviceInfo = Class.forName("com.galratro.core.common.bean.DeviceInfo");
            Method getDeviceInfoInstance = clzDeviceInfo.getDeclaredMethod("getInstance");
            Object deviceInfo = getDeviceInfoInstance.invoke(clzDeviceInfo);

            Method getClientId = clzDeviceInfo.getDeclaredMethod("getUUIDDRM");
            Object clientID = getClientId.invoke(deviceInfo);
            // Any failure, including a null value, is logged by the catch, and the text view
            // keeps its layout default.
            tv_client_id.setText(clientID.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
