package com.tencent.tbs.common.utils;

import android.content.Context;

/** Stand-in for the host's device helpers: the display size in pixels. */
public class DeviceUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
