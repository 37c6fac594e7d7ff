/*
 * Shows the device name, Android version, IMEI and a stored OAID. The values are read through
 * reflection from the DeviceInfo singleton and from PreferenceUtil. initView runs first so the
 * four text views exist when initData writes to them. Every read shares one try block, so the
 * first failure leaves the remaining views at their layout defaults.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ToolboxDeviceInfoActivity extends Activity {

    Button btn_go_back;

    TextView tv_device_name, tv_android_version, tv_imei, tv_oaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FileUtil.getResIdFromFileName(this, "layout", "zk_activity_toolbox_device_info"));
        btn_go_back = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_back"));
        btn_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_device_name = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_device_name"));
        tv_android_version = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_android_version"));
        tv_imei = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_imei"));
        tv_oaid = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_tv_oaid"));
    }

    private void initData() {
        try {
            Class<?> clzDeviceInfo = Class.forName("com.galratro.core.common.bean.DeviceInfo");
            Method getInstance = clzDeviceInfo.getDeclaredMethod("getInstance");
            // Passing null as the receiver works only because getInstance is static.
            Object deviceInfo = getInstance.invoke(null);

            Method getDeviceName = clzDeviceInfo.getDeclaredMethod("getDeviceName");
            // setAccessible lets the call succeed even if the getter is not public. getIMEI below
            // gets no such call, so it must be reachable as declared.
            getDeviceName.setAccessible(true);
            tv_device_name.setText(getDeviceName.invoke(deviceInfo).toString());

            Method getSystemVersion = clzDeviceInfo.getDeclaredMethod("getSystemVersion");
            getSystemVersion.setAccessible(true);
            // %s formats the raw return value, so a null version shows as "Android: null" rather
            // than throwing.
            tv_android_version.setText(String.format("Android: %s", getSystemVersion.invoke(deviceInfo)));

            Method getImei = clzDeviceInfo.getDeclaredMethod("getIMEI");
            tv_imei.setText(getImei.invoke(deviceInfo).toString());

            Class clzPreferenceUtil = Class.forName("com.galratro.core.utils.PreferenceUtil");
            Method getString = clzPreferenceUtil.getDeclaredMethod("getString", Context.class, String.class);
            // Reads the "zkOaid" preference through the static getString. A null result throws in
            // toString and is caught below.
            tv_oaid.setText(getString.invoke(clzPreferenceUtil, this, "zkOaid").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
