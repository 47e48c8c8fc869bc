package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;

/** Stand-in for the web SDK's view client interface, with the members the module overrides. */
public interface IX5WebViewClient {

    void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon);

    void onPageStarted(IX5WebViewBase view, int oldProgress, int newProgress, String url, Bitmap favicon);

    void onPageFinished(IX5WebViewBase view, String url);

    void onPageFinished(IX5WebViewBase view, int oldProgress, int newProgress, String url);

    boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url);
}
