package com.my.target;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {
    /** How much of the view shows on screen, 0 to 100; 0 for no view. */
    public static int getVisiblePercent(View view) {
        Rect visible = new Rect();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
