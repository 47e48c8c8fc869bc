package com.tencent.smtt.export.external.proxy;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

/** Stand-in for the web SDK's view client proxy: forwards every call to the wrapped client, if any. */
public class X5ProxyWebViewClient implements IX5WebViewClient {
    private final IX5WebViewClient client;

    public X5ProxyWebViewClient(IX5WebViewClient client) {
        this.client = client;
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
        if (client != null)
            client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageStarted(IX5WebViewBase view, int oldProgress, int newProgress, String url, Bitmap favicon) {
        if (client != null)
            client.onPageStarted(view, oldProgress, newProgress, url, favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, String url) {
        if (client != null)
            client.onPageFinished(view, url);
    }

    @Override
    public void onPageFinished(IX5WebViewBase view, int oldProgress, int newProgress, String url) {
        if (client != null)
            client.onPageFinished(view, oldProgress, newProgress, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
        return client != null && client.shouldOverrideUrlLoading(view, url);
    }
}
