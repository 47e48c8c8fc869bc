package com.tencent.smtt.export.external.extension.proxy;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

/** Stand-in for the web SDK's default extended view client: ignores every event. */
public class ProxyWebViewClientExtension implements IX5WebViewClientExtension {

    @Override
    public void onReportAdFilterInfo(int kind, int count, String url, boolean blocked) {
    }

    @Override
    public Object onMiscCallBack(String method, Bundle bundle) {
        return null;
    }

    @Override
    public Object onMiscCallBack(String method, Bundle bundle, Object arg1, Object arg2, Object arg3, Object arg4) {
        return null;
    }

    @Override
    public void didFirstVisuallyNonEmptyPaint() {
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View view) {
    }
}
