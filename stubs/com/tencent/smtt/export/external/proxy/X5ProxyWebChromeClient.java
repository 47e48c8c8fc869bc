package com.tencent.smtt.export.external.proxy;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

/** Stand-in for the web SDK's chrome client proxy: forwards every call to the wrapped client, if any. */
public class X5ProxyWebChromeClient implements IX5WebChromeClient {
    private final IX5WebChromeClient client;

    public X5ProxyWebChromeClient(IX5WebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        if (client != null)
            client.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(IX5WebViewBase view, int newProgress) {
        if (client != null)
            client.onProgressChanged(view, newProgress);
    }
}
