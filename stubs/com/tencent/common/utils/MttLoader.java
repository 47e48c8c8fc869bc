package com.tencent.common.utils;

import android.content.Context;

/** Stand-in for the host's browser-app loader. */
public class MttLoader {

    public static boolean isBrowserInstalled(Context context) {
        return SignatureUtil.getInstalledPKGInfo(IntentUtils.BROWSER_PACKAGE, context, 0) != null;
    }
}
