package com.tencent.tbs.common.download.qb;

/** Stand-in for the host's browser-app install listener. */
public interface QBInstallListener {

    boolean onInstalling();

    boolean onInstallFinished();

    boolean onUninstallFinished();
}
