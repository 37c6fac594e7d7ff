/*
 * Serves as the toolbox menu, with four buttons that open the device-info, SDK-info, ad-tuning and
 * cache-clearing screens. It keeps no state of its own. Each press starts the chosen screen on top
 * of this one. onResume asks the RoundView singleton to show its view for this activity each time
 * the screen returns to the foreground.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ToolboxHomeActivity extends Activity {

    Button btn_deviceInfoActivity;
    Button btn_SdkInfoActivity;
    Button btn_adTuningActivity;
    Button btn_clearCacheActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation. So the view is requested again after a
        // child screen finishes or the app returns from the background.
        RoundView.getInstance().showRoundView(this);
    }

    private void initView() {
        // Must be called before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FileUtil.getResIdFromFileName(this, "layout", "zk_activity_toolbox_home"));
        btn_deviceInfoActivity = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_device_info_activity"));
        btn_deviceInfoActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each intent names its target class directly, so no intent filter is involved.
                // The same pattern repeats for the other three buttons.
                Intent intent = new Intent(ToolboxHomeActivity.this, ToolboxDeviceInfoActivity.class);
                startActivity(intent);
            }
        });

        btn_SdkInfoActivity = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_sdk_info_activity"));
        btn_SdkInfoActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolboxHomeActivity.this, ToolboxSdkInfoActivity.class);
                startActivity(intent);
            }
        });

        btn_adTuningActivity = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_advertising_tuning_activity"));
        btn_adTuningActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolboxHomeActivity.this, ToolboxAdTuningActivity.class);
                startActivity(intent);
            }
        });

        btn_clearCacheActivity = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_clear_cache_activity"));
        btn_clearCacheActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolboxHomeActivity.this, ToolboxClearCacheActivity.class);
                startActivity(intent);
            }
        });
    }
}
