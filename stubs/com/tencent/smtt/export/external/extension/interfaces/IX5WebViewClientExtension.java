package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;
import android.view.View;

/** Stand-in for the web SDK's extended view client interface, with the members the module overrides. */
public interface IX5WebViewClientExtension {

    void onReportAdFilterInfo(int kind, int count, String url, boolean blocked);

    Object onMiscCallBack(String method, Bundle bundle);

    Object onMiscCallBack(String method, Bundle bundle, Object arg1, Object arg2, Object arg3, Object arg4);

    void didFirstVisuallyNonEmptyPaint();

    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View view);
}
