package com.tencent.smtt.net;

import com.tencent.smtt.webkit.WebView;

/** Stand-in for the host's web core proxy status reporter: bound to one web view, reports nothing. */
public class QProxyStatusReporter {
    private final WebView webView;

    public QProxyStatusReporter(WebView webView) {
        this.webView = webView;
    }
}
