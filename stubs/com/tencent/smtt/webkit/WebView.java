/*
 * Wraps a platform android.webkit.WebView, created in the constructor and returned by getView, and
 * hands navigation, scrolling, settings and history calls on to it. The constructor installs
 * platform clients that look up the IX5 clients on each callback, so a client set later still
 * receives page start and finish, URL overrides, progress and geolocation prompts. A touch
 * listener records each ACTION_DOWN point, and getSinglePressPoint returns a copy of it.
 * Script-based members such as pauseAudio and pasteText run through evaluateJavascript and discard
 * the result.
 */
package com.tencent.smtt.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the host's web core web view. Each call is handed on to a platform
 * android.webkit.WebView, which is its getView(); where the platform has no twin it keeps the
 * plainest state. The platform clients' callbacks are forwarded to the IX5 clients it was given.
 */
public class WebView implements IX5WebViewBase, IX5WebViewExtension {
    protected final android.webkit.WebView platformView;
    private IX5WebViewClient webViewClient;
    private IX5WebChromeClient webChromeClient;
    private IX5WebBackForwardListClient backForwardListClient;
    private IX5ScrollListener scrollListener;
    private IX5WebViewClientExtension webViewClientExtension;
    private ProxyWebChromeClientExtension webChromeClientExtension;
    private final WebSettingsExtension settingsExtension = new WebSettingsExtension();
    private final Point singlePressPoint = new Point();
    private boolean active;
    private boolean selectionMode;

    public WebView(Context context) {
        platformView = new android.webkit.WebView(context);
        platformView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (webViewClient != null)
                    webViewClient.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (webViewClient != null)
                    webViewClient.onPageFinished(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return webViewClient != null && webViewClient.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }
        });
        platformView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (webChromeClient != null)
                    webChromeClient.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
                if (webChromeClient != null)
                    webChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissionsCallback() {
                        @Override
                        public void invoke(String origin, boolean allow, boolean retain) {
                            callback.invoke(origin, allow, retain);
                        }
                    });
            }
        });
        platformView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    singlePressPoint.set((int) event.getX(), (int) event.getY());
                return false;
            }
        });
    }

    private void runScript(String script) {
        platformView.evaluateJavascript(script, null);
    }

    @Override
    public View getView() {
        return platformView;
    }

    @Override
    public void setWebChromeClient(IX5WebChromeClient client) {
        webChromeClient = client;
    }

    @Override
    public void setWebViewClient(IX5WebViewClient client) {
        webViewClient = client;
    }

    @Override
    public IX5WebViewExtension getX5WebViewExtension() {
        return this;
    }

    @Override
    public IX5WebSettings getSettings() {
        final WebSettings settings = platformView.getSettings();
        return new IX5WebSettings() {
            public void setMediaPlaybackRequiresUserGesture(boolean require) { settings.setMediaPlaybackRequiresUserGesture(require); }
            public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }
            public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }
            public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }
            public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }
            public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }
            public void setAppCacheEnabled(boolean enabled) { settings.setAppCacheEnabled(enabled); }
            public void setDatabaseEnabled(boolean enabled) { settings.setDatabaseEnabled(enabled); }
            public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }
            public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }
            public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }
            public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }
            public boolean getAllowFileAccess() { return settings.getAllowFileAccess(); }
            public void setGeolocationEnabled(boolean enabled) { settings.setGeolocationEnabled(enabled); }
            public void setSavePassword(boolean save) { settings.setSavePassword(save); }
            public boolean getSavePassword() { return settings.getSavePassword(); }
            public void setAppCacheMaxSize(long size) { settings.setAppCacheMaxSize(size); }
            public void setPluginState(PluginState state) { settings.setPluginState(WebSettings.PluginState.valueOf(state.name())); }
            public void setRenderPriority(RenderPriority priority) { settings.setRenderPriority(WebSettings.RenderPriority.valueOf(priority.name())); }
        };
    }

    @Override
    public int getContentWidth() {
        return platformView.getContentWidth();
    }

    @Override
    public int getContentHeight() {
        return platformView.getContentHeight();
    }

    @Override
    public float getScale() {
        return platformView.getScale();
    }

    @Override
    public String getUrl() {
        return platformView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return platformView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return platformView.getTitle();
    }

    /** A javascript: url runs as script on the current page, which keeps its url. */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:"))
            runScript(url.substring("javascript:".length()));
        else if (additionalHttpHeaders == null)
            platformView.loadUrl(url);
        else
            platformView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public boolean canGoBack() {
        return platformView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return platformView.canGoForward();
    }

    @Override
    public void goBack() {
        platformView.goBack();
    }

    @Override
    public void goForward() {
        platformView.goForward();
    }

    @Override
    public void reload() {
        platformView.reload();
    }

    /** To the top, or up by distance pixels. */
    @Override
    public boolean pageUp(boolean top, int distance) {
        if (top)
            return platformView.pageUp(true);
        platformView.scrollBy(0, -distance);
        return true;
    }

    /** To the bottom, or down by distance pixels. */
    @Override
    public boolean pageDown(boolean bottom, int distance) {
        if (bottom)
            return platformView.pageDown(true);
        platformView.scrollBy(0, distance);
        return true;
    }

    @Override
    public void onResume() {
        platformView.onResume();
    }

    @Override
    public void onPause() {
        platformView.onPause();
    }

    @Override
    public void destroy() {
        WebViewList.remove(this);
        platformView.destroy();
    }

    @Override
    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = platformView.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    @Override
    public void setDownloadListener(final DownloadListener listener) {
        platformView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void setWebBackForwardListClient(IX5WebBackForwardListClient client) {
        backForwardListClient = client;
    }

    @Override
    public void setScrollListener(IX5ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setWebViewClientExtension(IX5WebViewClientExtension client) {
        webViewClientExtension = client;
    }

    @Override
    public void setWebChromeClientExtension(ProxyWebChromeClientExtension client) {
        webChromeClientExtension = client;
    }

    @Override
    public void active() {
        active = true;
    }

    @Override
    public void deactive() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void pauseAudio() {
        runScript("var m = document.querySelectorAll('audio,video'); for (var i = 0; i < m.length; i++) m[i].pause();");
    }

    @Override
    public void enterSelectionMode(boolean showMenu) {
        selectionMode = true;
    }

    @Override
    public void leaveSelectionMode() {
        selectionMode = false;
    }

    /** The text of the link or field last touched, as far as the platform tells it. */
    @Override
    public String getFocusCandidateText() {
        HitTestResult result = getHitTestResult();
        return result == null ? null : result.getExtra();
    }

    @Override
    public IX5WebHistoryItem getHistoryItem(int index) {
        final WebHistoryItem item = platformView.copyBackForwardList().getItemAtIndex(index);
        return new IX5WebHistoryItem() {
            @Override
            public String getUrl() {
                return item.getUrl();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }
        };
    }

    /** The platform history cannot drop one entry, so this keeps it. */
    @Override
    public void removeHistoryItem(int index) {
    }

    @Override
    public IX5WebSettingsExtension getSettingsExtension() {
        return settingsExtension;
    }

    @Override
    public Point getSinglePressPoint() {
        return new Point(singlePressPoint);
    }

    @Override
    public boolean inputNodeIsPasswordType() {
        return false;
    }

    @Override
    public void pasteText(CharSequence text) {
        runScript("document.execCommand('insertText', false, " + JSONObject.quote(text.toString()) + ");");
    }

    @Override
    public void setVerticalTrackDrawable(Drawable drawable) {
        platformView.setVerticalScrollbarThumbDrawable(drawable);
    }
}
