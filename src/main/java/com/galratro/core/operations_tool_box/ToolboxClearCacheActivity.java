/*
 * A toolbox screen with two buttons: one closes it, the other deletes everything under the app's
 * cache directory and shows a toast. The layout and both view ids are looked up by name at run
 * time through FileUtil, so they must exist in the app package, or the lookups give 0 or null and
 * the screen fails to set up.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Empties the app's cache directory.
 */
public class ToolboxClearCacheActivity extends Activity {

    Button btn_go_back;
    Button btn_clear_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Must come before setContentView, because the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing layout name yields id 0, and setContentView then fails.
        setContentView(FileUtil.getResIdFromFileName(this, "layout", "zk_activity_toolbox_clear_cache"));
        btn_go_back = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_back"));
        btn_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_clear_cache = this.findViewById(FileUtil.getResIdFromFileName(this, "id", "toolbox_btn_clear_cache"));
        btn_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache directory itself is kept; only its contents go.
                clear(getCacheDir());
                Toast.makeText(ToolboxClearCacheActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void clear(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first, because File.delete cannot remove a directory that still has
            // entries.
            clear(file);
            // The result is ignored, so a file that cannot be deleted stays and the toast still
            // shows.
            file.delete();
        }
    }
}
