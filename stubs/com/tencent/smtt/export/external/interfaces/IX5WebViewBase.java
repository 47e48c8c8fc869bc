package com.tencent.smtt.export.external.interfaces;

import android.view.View;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Map;

/** Stand-in for the web SDK's web view interface, with the members the module calls. */
public interface IX5WebViewBase {

    /** What the page shows at the last touched point. */
    class HitTestResult {
        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    View getView();

    void setWebChromeClient(IX5WebChromeClient client);

    void setWebViewClient(IX5WebViewClient client);

    IX5WebViewExtension getX5WebViewExtension();

    IX5WebSettings getSettings();

    int getContentWidth();

    int getContentHeight();

    float getScale();

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void reload();

    boolean pageUp(boolean top, int distance);

    boolean pageDown(boolean bottom, int distance);

    void onResume();

    void onPause();

    void destroy();

    HitTestResult getHitTestResult();

    void setDownloadListener(DownloadListener listener);
}
