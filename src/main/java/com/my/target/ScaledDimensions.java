package com.my.target;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.WindowManager;

public class ScaledDimensions {

    public static final int dimenKey01 = nextKey();
    public static final int dimenKey02 = nextKey();
    public static final int dimenKey03 = nextKey();
    public static final int dimenKey04 = nextKey();
    public static final int dimenKey05 = nextKey();
    public static final int dimenKey06 = nextKey();
    public static final int dimenKey07 = nextKey();
    public static final int dimenKey08 = nextKey();
    public static final int dimenKey09 = nextKey();
    public static final int dimenKey10 = nextKey();
    public static final int dimenKey11 = nextKey();
    public static final int dimenKey12 = nextKey();
    public static final int dimenKey13 = nextKey();
    public static final int dimenKey14 = nextKey();
    public static final int dimenKey15 = nextKey();
    public static final int dimenKey16 = nextKey();
    public static final int dimenKey17 = nextKey();
    public static final int dimenKey18 = nextKey();
    public static final int dimenKey19 = nextKey();
    public static final int dimenKey20 = nextKey();
    public static final int dimenKey21 = nextKey();
    public static final int dimenKey22 = nextKey();
    public static final int dimenKey23 = nextKey();
    public static final int dimenKey24 = nextKey();
    public static final int dimenKey25 = nextKey();
    public static final int dimenKey26 = nextKey();
    public static final int dimenKey27 = nextKey();
    public static final int dimenKey28 = nextKey();
    public static final int dimenKey29 = nextKey();
    public static final int dimenKey30 = nextKey();
    public static final int dimenKey31 = nextKey();
    public static final int dimenKey32 = nextKey();
    public static final int dimenKey33 = nextKey();
    public static final int dimenKey34 = nextKey();
    public static final int dimenKey35 = nextKey();
    public static final int dimenKey36 = nextKey();
    public static final int dimenKey37 = nextKey();
    public static final int dimenKey38 = nextKey();
    public static final int dimenKey39 = nextKey();
    public static final int dimenKey40 = nextKey();
    public static final int dimenKey41 = nextKey();
    public static final int dimenKey42 = nextKey();
    public static final int dimenKey43 = nextKey();
    public static final int dimenKey44 = nextKey();
    public static final int dimenKey45 = nextKey();
    public static final int dimenKey46 = nextKey();
    public static final int dimenKey47 = nextKey();
    public static final int dimenKey48 = nextKey();

    private static int nextKeyCounter = 0;

    private final SparseIntArray scaledValues = new SparseIntArray();
    private final float densityScale;

    private ScaledDimensions(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        ViewLayoutUtils instance = ViewLayoutUtils.from(context);
        if (windowManager == null) {
            densityScale = 1;
            populateValues(instance);
            return;
        }

        Display display = windowManager.getDefaultDisplay();
        if(Build.VERSION.SDK_INT>=17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        float smallestSW = Math.min(width / density, height / density);
        if (smallestSW >= 720) {
            densityScale = 2f;
        } else if (smallestSW >= 600) {
            densityScale = 1.2f;
        } else {
            densityScale = 1f;
        }
        populateValues(instance);
    }

    private void populateValues(ViewLayoutUtils instance) {
        put(dimenKey01, instance.dpToPx(200));
        put(dimenKey02, instance.dpToPx(1));
        put(dimenKey03, instance.dpToPx(4));
        put(dimenKey04, 1);
        put(dimenKey05, 18);
        put(dimenKey06, instance.dpToPx(16));
        put(dimenKey07, instance.dpToPx(8));
        put(dimenKey08, instance.dpToPx(6));
        put(dimenKey09, instance.dpToPx(2));
        put(dimenKey10, instance.dpToPx(48));
        put(dimenKey11, instance.dpToPx(6));
        put(dimenKey12, instance.dpToPx(6));
        put(dimenKey13, instance.dpToPx(14));
        put(dimenKey14, instance.dpToPx(20));
        put(dimenKey15, instance.dpToPx(27));
        put(dimenKey16, 22);
        put(dimenKey17, 2);
        put(dimenKey18, 16);
        put(dimenKey19, 3);
        put(dimenKey20, 16);
        put(dimenKey21, instance.dpToPx(6));
        put(dimenKey22, instance.dpToPx(2));
        put(dimenKey23, 1);
        put(dimenKey24, instance.dpToPx(3));
        put(dimenKey26, 16);
        put(dimenKey47, 14);
        put(dimenKey25, 1);
        put(dimenKey27, 2);
        put(dimenKey28, 2);
        put(dimenKey29, instance.dpToPx(32));
        put(dimenKey30, instance.dpToPx(16));
        put(dimenKey32, instance.dpToPx(2));
        put(dimenKey33, 16);
        put(dimenKey35, 16);
        put(dimenKey36, 2);
        put(dimenKey37, 14);
        put(dimenKey34, 22);
        put(dimenKey40, 16);
        put(dimenKey41, 16);
        put(dimenKey38, instance.dpToPx(4));
        put(dimenKey39, instance.dpToPx(8));
        put(dimenKey42, instance.dpToPx(100));
        put(dimenKey43, instance.dpToPx(32));
        put(dimenKey44, instance.dpToPx(136));
        put(dimenKey45, instance.dpToPx(156));
        put(dimenKey31, instance.dpToPx(24));
        put(dimenKey46, instance.dpToPx(10));
        put(dimenKey48, instance.dpToPx(40));
    }

    public static ScaledDimensions create(Context context) {
        return new ScaledDimensions(context);
    }

    private static int nextKey() {
        return nextKeyCounter++;
    }

    private void put(int key, int value) {
        scaledValues.put(key, (int) (value * densityScale));
    }

    public int getValue(int key) {
        return scaledValues.get(key);
    }
}
