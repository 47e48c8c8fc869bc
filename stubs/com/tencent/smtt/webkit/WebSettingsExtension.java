package com.tencent.smtt.webkit;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;

/** Stand-in for the host's web core extended settings: holds the values it is given (day mode). */
public class WebSettingsExtension implements IX5WebSettingsExtension {
    private boolean dayOrNight = true;
    private boolean useQProxy;
    private String miniQBInfo;

    public boolean getDayOrNight() {
        return dayOrNight;
    }

    public void setUseQProxy(boolean use) {
        useQProxy = use;
    }

    public void setMiniQBInfo(String info) {
        miniQBInfo = info;
    }
}
