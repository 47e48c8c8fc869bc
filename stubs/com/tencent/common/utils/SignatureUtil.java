package com.tencent.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Stand-in for the host's package helpers. */
public class SignatureUtil {

    /** The installed package's info, or null when it is absent. */
    public static PackageInfo getInstalledPKGInfo(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
