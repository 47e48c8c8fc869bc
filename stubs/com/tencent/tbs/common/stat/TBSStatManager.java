package com.tencent.tbs.common.stat;

import android.util.Log;

/** Stand-in for the host's statistics manager: logs each event id under the tag "TBSStat" and uploads nothing. */
public class TBSStatManager {
    private static final TBSStatManager instance = new TBSStatManager();

    public static TBSStatManager getInstance() {
        return instance;
    }

    public void userBehaviorStatistics(String eventId, int count, boolean realTime, boolean immediate) {
        Log.i("TBSStat", eventId);
    }
}
