package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's chrome client interface, with the members the module overrides. */
public interface IX5WebChromeClient {

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);

    void onProgressChanged(IX5WebViewBase view, int newProgress);
}
