/*
 * Download lifecycle callbacks, each given the background-mode flag.
 */
package com.tencent.tbs.common.download.qb;

import android.os.Bundle;

/** Stand-in for the host's browser-app download listener. */
public interface QBDownloadListener {

    void onDownloadStart(boolean backgroundMode);

    void onDownloadProgress(boolean backgroundMode, int received);

    void onDownloadPause(boolean backgroundMode, int received);

    void onDownloadResume(boolean backgroundMode, int received);

    void onDownloadSucess(boolean backgroundMode, String path, Bundle extra);

    void onDownloadFailed(boolean backgroundMode, Bundle extra);
}
