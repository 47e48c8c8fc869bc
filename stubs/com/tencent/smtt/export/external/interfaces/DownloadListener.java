package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's download listener: told of a link the page wants downloaded. */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
