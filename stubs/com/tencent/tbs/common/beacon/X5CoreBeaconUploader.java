package com.tencent.tbs.common.beacon;

import android.content.Context;
import android.util.Log;

/** Stand-in for the host's analytics uploader: logs each event id under the tag "TBSStat" and uploads nothing. */
public class X5CoreBeaconUploader {
    private static final X5CoreBeaconUploader instance = new X5CoreBeaconUploader();

    public static X5CoreBeaconUploader getInstance(Context context) {
        return instance;
    }

    public void userBehaviorStatistics(String eventId) {
        Log.i("TBSStat", eventId);
    }
}
