package com.tencent.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the host's intent helpers. */
public class IntentUtils {
    static final String BROWSER_PACKAGE = "com.tencent.mtt";

    /** Opens url in the browser app with the other values as extras; false when it cannot be started. */
    public static boolean openUrlInQQBrowserWithReport(Context context, String url, String id, String pkgName,
                                                       String ext, String ext1) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(BROWSER_PACKAGE);
        intent.putExtra("id", id);
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("ext", ext);
        intent.putExtra("ext1", ext1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
