package com.tencent.smtt.webkit;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.webkit.adapter.X5WebViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's web core list of live web views: those WebCoreProxy created and not yet destroyed. */
public class WebViewList {
    private static final List<WeakReference<X5WebViewAdapter>> views = new ArrayList<WeakReference<X5WebViewAdapter>>();

    public static synchronized void add(X5WebViewAdapter view) {
        views.add(new WeakReference<X5WebViewAdapter>(view));
    }

    static synchronized void remove(WebView view) {
        for (int i = views.size() - 1; i >= 0; i--)
            if (views.get(i).get() == null || views.get(i).get() == view)
                views.remove(i);
    }

    public static synchronized List<WeakReference<IX5WebViewBase>> getAllWebViewIgnoreMiniQB() {
        List<WeakReference<IX5WebViewBase>> result = new ArrayList<WeakReference<IX5WebViewBase>>();
        for (WeakReference<X5WebViewAdapter> ref : views) {
            X5WebViewAdapter view = ref.get();
            if (view != null && !view.isMiniQB())
                result.add(new WeakReference<IX5WebViewBase>(view));
        }
        return result;
    }

    /** The newest live web view that is not a mini browser's, or null. */
    public static synchronized Object getCurrentMainWebviewJustForQQandWechat() {
        List<WeakReference<IX5WebViewBase>> all = getAllWebViewIgnoreMiniQB();
        return all.isEmpty() ? null : all.get(all.size() - 1).get();
    }
}
