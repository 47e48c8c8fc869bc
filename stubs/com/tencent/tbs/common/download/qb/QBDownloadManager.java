package com.tencent.tbs.common.download.qb;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the host's browser-app download manager. The app can't be had here, so it fetches
 * and installs nothing: it drives the listeners through a download and an install and returns 0.
 */
public class QBDownloadManager {
    private static final QBDownloadManager instance = new QBDownloadManager();

    public static QBDownloadManager getInstance() {
        return instance;
    }

    public int startDownload(Context context, boolean showProgress, String url, String channel, String posId,
                             QBDownloadListener downloadListener, QBInstallListener installListener, Bundle options) {
        downloadListener.onDownloadStart(false);
        downloadListener.onDownloadProgress(false, 100);
        downloadListener.onDownloadSucess(false, "", options);
        installListener.onInstalling();
        installListener.onInstallFinished();
        return 0;
    }
}
