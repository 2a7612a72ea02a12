package com.my.target;

import android.content.Context;
import android.view.View;

/** Measuring and placing child views; a null view is skipped. */
public final class ViewLayoutUtils {
    private final float density;

    private ViewLayoutUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ViewLayoutUtils from(Context context) {
        return new ViewLayoutUtils(context);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    public static int dpToPx(int dp, Context context) {
        return from(context).dpToPx(dp);
    }

    public static void measure(View view, int width, int height, int mode) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        }
    }

    /** Places the view at its measured size, centred in the box. */
    public static void layout(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            int x = left + (right - left - view.getMeasuredWidth()) / 2;
            int y = top + (bottom - top - view.getMeasuredHeight()) / 2;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    public static void layoutTopLeft(View view, int top, int left) {
        if (view != null) {
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    public static void layoutTopRight(View view, int top, int right) {
        if (view != null) {
            view.layout(right - view.getMeasuredWidth(), top, right, top + view.getMeasuredHeight());
        }
    }

    public static void layoutBottomLeft(View view, int bottom, int left) {
        if (view != null) {
            view.layout(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(), bottom);
        }
    }

    public static void layoutBottomRight(View view, int bottom, int right) {
        if (view != null) {
            view.layout(right - view.getMeasuredWidth(), bottom - view.getMeasuredHeight(), right, bottom);
        }
    }

    /** Places the views left to right from left, each centred in a row of the given height. */
    public static void layoutInOrder(int top, int left, int height, int spacing, View[] views) {
        int x = left;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            int y = top + (height - view.getMeasuredHeight()) / 2;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            x += view.getMeasuredWidth() + spacing;
        }
    }

    public static int max(int[] values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }
}
