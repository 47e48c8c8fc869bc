package com.tencent.smtt.export.external.extension.proxy;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;

/** Stand-in for the web SDK's extended view client proxy: forwards every call to the wrapped client, if any. */
public class X5ProxyWebViewClientExtension implements IX5WebViewClientExtension {
    private final IX5WebViewClientExtension client;

    public X5ProxyWebViewClientExtension(IX5WebViewClientExtension client) {
        this.client = client;
    }

    @Override
    public void onReportAdFilterInfo(int kind, int count, String url, boolean blocked) {
        if (client != null)
            client.onReportAdFilterInfo(kind, count, url, blocked);
    }

    @Override
    public Object onMiscCallBack(String method, Bundle bundle) {
        return client != null ? client.onMiscCallBack(method, bundle) : null;
    }

    @Override
    public Object onMiscCallBack(String method, Bundle bundle, Object arg1, Object arg2, Object arg3, Object arg4) {
        return client != null ? client.onMiscCallBack(method, bundle, arg1, arg2, arg3, arg4) : null;
    }

    @Override
    public void didFirstVisuallyNonEmptyPaint() {
        if (client != null)
            client.didFirstVisuallyNonEmptyPaint();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (client != null)
            client.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View view) {
        if (client != null)
            client.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY, view);
    }
}
