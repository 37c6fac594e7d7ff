package com.galratro.core.operations_tool_box;

import android.content.Context;

public class FileUtil {

    /**
     * Looks a resource up by type and name in the app's own package; 0 when there is none.
     */
    public static int getResIdFromFileName(Context context, String type, String name) {
        // A missing name yields 0, which setContentView rejects and findViewById answers with
        // null.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
