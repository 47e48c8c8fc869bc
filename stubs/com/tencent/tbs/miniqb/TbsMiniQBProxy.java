package com.tencent.tbs.miniqb;

import android.util.Log;

/** Stand-in for the host's mini-browser proxy: logs the start under the tag "TbsMiniQB". */
public class TbsMiniQBProxy {

    public static void miniQBStarted() {
        Log.i("TbsMiniQB", "miniQBStarted");
    }
}
