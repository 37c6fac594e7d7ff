/*
 * Adds a 48dp orange circle, at the end edge and centred vertically, to an activity's content
 * frame. The singleton keeps the last circle it made. Asking again for the activity that already
 * holds it does nothing, while asking for another activity detaches it and builds a fresh circle
 * there, so at most one circle is attached at a time.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One small round view floating over the activity last shown; it moves with each new activity.
 */
public class RoundView {

    private static RoundView instance;

    /**
     * Last circle created; null until the first showRoundView call.
     */
    private View roundView;

    public static synchronized RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    public void showRoundView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (roundView != null) {
            // The same content frame means the circle is already shown, so resuming the same
            // activity adds nothing.
            if (roundView.getParent() == content) {
                return;
            }
            // The old circle is detached before a new one is made, leaving the earlier activity
            // without one.
            if (roundView.getParent() != null) {
                ((ViewGroup) roundView.getParent()).removeView(roundView);
            }
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(255, 140, 0));
        roundView = new View(activity);
        roundView.setBackground(circle);
        // 48 dp in pixels: at density 2.0 the side is 96 px, and the cast drops any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // FrameLayout params suit android.R.id.content, which is a frame; END follows layout
        // direction, so on a right-to-left screen the circle sits on the left.
        content.addView(roundView, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
