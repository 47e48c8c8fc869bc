package com.tencent.smtt.export.external.extension.proxy;

/** Stand-in for the web SDK's default extended chrome client: ignores every event. */
public class ProxyWebChromeClientExtension {

    public void onBackforwardFinished(int step) {
    }
}
