package com.tencent.tbs.common.settings;

/** Stand-in for the host's settings store: holds whether usage events are uploaded (on). */
public class PublicSettingManager {
    private static final PublicSettingManager instance = new PublicSettingManager();
    private boolean isUploadPvinWup = true;

    public static PublicSettingManager getInstance() {
        return instance;
    }

    public boolean getIsUploadPvinWup() {
        return isUploadPvinWup;
    }
}
