package com.tencent.tbs.common.download.qb;

/** Stand-in for the host's browser-app download proxy that the web core hands out; it holds nothing. */
public class QBDownloadProxy {
    private static final QBDownloadProxy instance = new QBDownloadProxy();

    public static QBDownloadProxy getInstance() {
        return instance;
    }
}
