/*
 * Hosts one X5 web view inside a frame layout and passes page, history, selection and lifecycle
 * calls on to it. The constructor creates the view through the WebViewWrapper singleton, wires its
 * clients and settings, and adds its host view to fill this layout. If the wrapper is not
 * initialised or returns no view, the field stays null and most public methods fall back to a
 * null, false, zero or no-op result. Window visibility changes resume or pause the page and its
 * first audio element, and a delayed play waits on the handler until destroy clears it. Snapshots
 * go through the wrapper and offline saving goes through the browser helper.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.IntentUtils;
import com.tencent.mtt.fullscreenframework.utils.QBHelp;
import com.tencent.mtt.fullscreenframework.utils.WebViewWrapper;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.extension.proxy.X5ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebChromeClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebViewClient;

import java.io.File;
import java.util.Map;

public class FullScreenContent extends FrameLayout {


    /**
     * Kept for the geolocation dialog and the offline-save callbacks, which run after
     * construction.
     */
    private Context context;

    /**
     * Stays null when createWebView stops early; each accessor below checks it before use.
     */
    private IX5WebViewBase webView = null;

    /**
     * Created on the constructing thread, so by standard Handler behaviour the delayed audio-play
     * task runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Registered on the web view in createWebView; it answers true for every over-scroll event,
     * whatever deltas and ranges are passed in.
     */
    private IX5ScrollListener scrollListener = new IX5ScrollListener() {
        public boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                    int maxOverScrollY, boolean isTouchEvent) {

            return true;
        }
    };

    /**
     * Same as the three-argument constructor with the surface-view option off.
     */
    public FullScreenContent(Context context, IX5WebSettings webPageSettings) {
        this(context, webPageSettings, false);
    }

    /**
     * The web view is built during construction, so the accessors work as soon as this returns, or
     * see a null view if the wrapper was not ready.
     */
    public FullScreenContent(Context context, IX5WebSettings webPageSettings,boolean useSurfaceView) {
        super(context);
        this.context = context;
        createWebView(context, webPageSettings, useSurfaceView);
    }




    /**
     * Called only from createWebView, after the view is known to be non-null. The wrapper's own
     * clients are passed into proxy classes whose overridden methods are defined below.
     */
    private void configureWebView(final Context context, IX5WebSettings webPageSettings) {
        ((IX5WebViewExtension) webView).setWebBackForwardListClient(new IX5WebBackForwardListClient() {
            @Override
            public void onIndexChanged(IX5WebHistoryItem webHistoryItem, int i) {

            }
            @Override
            public void onNewHistoryItem(IX5WebHistoryItem webHistoryItem) {

            }
            @Override
            public void onRemoveHistoryItem(IX5WebHistoryItem webHistoryItem) {

            }
        });

        IX5WebChromeClient webChromeClient = WebViewWrapper.getInstance().createWebChromeClient();
        webView.setWebChromeClient(new X5ProxyWebChromeClient(webChromeClient) {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // With no callback there is nothing to answer, so no dialog is shown.
                if (callback == null)
                    return;
                try {
                    // Each way out of the dialog answers the callback once: the positive button
                    // grants the origin, the negative button and cancelling deny it, and none asks
                    // to retain the decision (third argument false).
                    new AlertDialog.Builder(context)
                            .setMessage(origin + " 请求获取您的位置信息")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // If the dialog cannot be built or shown, the request is denied rather than
                    // left unanswered.
                    callback.invoke(origin, false, false);
                }
            }

            @Override
            public void onProgressChanged(IX5WebViewBase webView, int newProgress) {
            }
        });

        IX5WebViewClient webViewClient = WebViewWrapper.getInstance().createWebViewClient();
        webView.setWebViewClient(new X5ProxyWebViewClient(webViewClient) {
            @Override
            public void onPageFinished(IX5WebViewBase webview, String url) {
                // The parameter here is spelled webview, so webView resolves to the outer field
                // and focus goes to the hosted view once a page finishes.
                webView.getView().requestFocus();
            }

            @Override
            public void onPageFinished(IX5WebViewBase webView, int i, int i1, String url) {
            }


            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase webView, String url) {
                // Returning false for every URL follows the WebViewClient convention of letting
                // the web view load the link itself.
                return false;
            }

            @Override
            public void onPageStarted(IX5WebViewBase webView, String url, Bitmap bitmap) {
                // The parameter shadows the field here, so the outer instance is named explicitly
                // to give the hosted view focus as loading starts.
                FullScreenContent.this.webView.getView().requestFocus();
            }

            @Override
            public void onPageStarted(IX5WebViewBase webView, int i, int i1, String url, Bitmap bitmap) {

            }
        });

        webView.getX5WebViewExtension().setWebViewClientExtension(new ProxyWebViewClientExtension() {
            @Override
            public Object onMiscCallBack(String s, Bundle bundle) {
                return null;
            }
        });

        // This extension client answers every misc callback with null and ignores ad-filter
        // reports, first-paint and scroll notifications.
        IX5WebViewClientExtension webExtensionClient = WebViewWrapper.getInstance().createWebViewClientExtension();
        webView.getX5WebViewExtension().setWebViewClientExtension(new X5ProxyWebViewClientExtension(webExtensionClient) {
            @Override
            public void onReportAdFilterInfo(int i, int i1, String s, boolean b) {

            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle) {
                return null;
            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle, Object o, Object o1, Object o2, Object o3) {
                return null;
            }

            @Override
            public void didFirstVisuallyNonEmptyPaint() {

            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View view) {

            }
        });

        webView.getX5WebViewExtension().setWebChromeClientExtension(new ProxyWebChromeClientExtension() {
            @Override
            public void onBackforwardFinished(int step) {

            }
        });


        // Zoom, wide viewport, overview mode, app cache, database and DOM storage are on for every
        // page. Media may start without a user gesture, which lets the scripted audio play in
        // dispatchWindowVisibilityChanged run without a tap.
        IX5WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // With caller settings, JavaScript, file access and password saving are copied from them;
        // without them, all three are turned on. Geolocation is enabled in both branches, so the
        // prompt above decides each request.
        if (webPageSettings != null) {
            webSettings.setJavaScriptEnabled(webPageSettings.getJavaScriptEnabled());
            webSettings.setAllowFileAccess(webPageSettings.getAllowFileAccess());
            webSettings.setGeolocationEnabled(true);
            webSettings.setSavePassword(webPageSettings.getSavePassword());
        } else {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setSavePassword(true);
        }

        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(IX5WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(IX5WebSettings.RenderPriority.HIGH);

    }

    private void createWebView(Context context, IX5WebSettings webPageSettings, boolean useSurfaceView) {
        // Creation is skipped until the wrapper reports it is initialised; the view then stays
        // null and no child is added.
        boolean canCreate = WebViewWrapper.getInstance().isInited();
        if (!canCreate)
            return;

        webView = WebViewWrapper.getInstance().createWebView(context);
        if (webView == null)
            return;

        ((IX5WebViewExtension) webView).setScrollListener(scrollListener);

        // Clients and settings are applied before the host view is attached.
        configureWebView(context, webPageSettings);
        this.setBackgroundColor(Color.WHITE);
        // The surface-view request goes through the wrapper's misc-method hook with a transparent
        // colour in the bundle. Any exception is swallowed so the page still shows in the default
        // view.
        if(useSurfaceView){
            try{
                Bundle bundle = new Bundle();
                bundle.putInt("color", Color.TRANSPARENT);
                WebViewWrapper.getInstance().invokeMiscMethod(webView, "useSurfaceView", bundle);
            } catch (Exception e) {
            }
        }
        // The host view fills this layout and can take focus in touch mode, which the focus
        // requests in the page-start and page-finish callbacks need.
        View hostView = webView.getView();
        if(hostView!=null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hostView.setLayoutParams(layoutParams);
            this.addView(hostView, layoutParams);
            hostView.setFocusableInTouchMode(true);
        }


    }

    /**
     * Draws the visible page into b, using one factor for both axes: the bitmap width divided by
     * the content width times the zoom. A 540-pixel bitmap over 360 content pixels at zoom 3.0
     * gives 540 / 1080 = 0.5. With no wrapper or no view it returns without running finished.
     */
    void captureSnapshot(Bitmap b, Runnable finished) {
        WebViewWrapper webViewWrapper = WebViewWrapper.getInstance();
        if (webViewWrapper == null || webView == null)
            return;
        float scale = ((float) b.getWidth()) / (webView.getContentWidth() * webView.getScale());
        webViewWrapper.snapshotVisibleWithBitmap(webView, b, false, false, false, scale, scale, finished);
    }

    /**
     * Picks a .mht file name from the page title in dir, then asks the browser helper to save the
     * page. message is answered, with arg1 set to 0, only when the helper's callback passes null.
     */
    void savePageOffline(final String dir, final Message message) {
        final String title = getTitle();

        // An empty title becomes (1) before the extension is added. The name then goes through
        // FileUtils.renameFileIfExist and has every percent sign stripped.
        String temp_title = title + ((TextUtils.isEmpty(title)) ? "(1)" : "");
        temp_title = FileUtils.renameFileIfExist(dir, temp_title + ".mht");
        String fileName = temp_title.replaceAll("%", "");

        // While a file with the current name exists, the title is retried with a counter, News(1),
        // then News(2) and so on, each passed through the same rename and stripping. filePath
        // below joins dir in front of the name the loop ends on.
        int id = 1;
        File fileInfo = new File(fileName);
        while (fileInfo.exists()) {
            temp_title = title + "(" + id + ")";
            temp_title = FileUtils.renameFileIfExist(dir, temp_title + ".mht");
            fileName = temp_title.replaceAll("%", "");
            fileInfo = new File(fileName);
            id++;
        }
        final String filePath =  dir +File.separator+ fileName;
        // A non-null value opens the current URL in the browser with a save command carrying
        // filePath and this app's package name, ignoring any failure. A null value sends message
        // with arg1 = 0 via sendToTarget.
        final ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null) {
                    try {
                        String currentPackage =  context.getApplicationInfo().packageName;
                        IntentUtils.openUrlInQQBrowserWithReport(context,webView.getUrl(), "BDTT6",currentPackage,"8","cmd=saveofflinepage,path=" + filePath);
                    } catch (Throwable e) {

                    }
                }else{
                    message.arg1 = 0;
                    message.sendToTarget();
                }
            }

        };



        // The save is handed to the browser. Only a non-null value starts the save of the current
        // URL and records the statistic. A null value answers the message with a failure.
        QBHelp.getInstance(context).enableQBForSaveDynamicOfflinePage(context,new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if(value!=null){
                    QBHelp.getInstance(context).startQBToSaveOfflinePage(context, getUrl(),"" ,"72","windowType=1,lightWindowType=1001");
                    QBHelp.getInstance(context).userBehaviorStatistics("BWPS3");
                } else {
                    valueCallback.onReceiveValue(null);
                }
            }
        });

    }



    /**
     * active and deactive forward to the X5 extension and do nothing when the view or its
     * extension is absent.
     */
    public void active() {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().active();
    }

    public boolean canGoBack() {
        return (webView != null) ? webView.canGoBack() : false;
    }

    public boolean canGoForward() {
        return (webView != null) ? webView.canGoForward() : false;
    }

    public void deactive() {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().deactive();
    }

    /**
     * The view is removed only while this layout is still its parent, and it is removed before the
     * web view is destroyed. A pending delayed audio play is dropped first.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            if (webView.getView() != null && webView.getView().getParent() == this)
                this.removeView(webView.getView());
            webView.destroy();
        }
    }


    /**
     * Visible resumes the page and, after 1000 ms, plays the first audio element. Any other
     * visibility value pauses the page and pauses its audio both through the extension and through
     * a script.
     */
    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
        if (webView == null)
            return;

        if (visibility == View.VISIBLE) {
            webView.onResume();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isShown skips the play if the window was hidden again within the delay.
                    if (isShown())
                        webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
                }
            }, 1000);
        } else {
            webView.onPause();
            webView.getX5WebViewExtension().pauseAudio();
            webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
        }

    }

    public void enterSelectionMode(boolean arg1) {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().enterSelectionMode(arg1);
    }

    public int getContentHeight() {
        return (webView != null) ? webView.getContentHeight() : 0;
    }

    public String getFocusCandidateText() {
        return (webView != null && webView.getX5WebViewExtension() != null) ? webView.getX5WebViewExtension().getFocusCandidateText() : null;
    }

    /**
     * Lookup failures are printed and reported as null, the same result as a missing view or
     * extension.
     */
    public IX5WebHistoryItem getHistoryItem(int index) {
        if (webView != null && webView.getX5WebViewExtension() != null) {
            try {
                return webView.getX5WebViewExtension().getHistoryItem(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public IX5WebViewBase.HitTestResult getHitTestResult() {
        return (webView != null) ? webView.getHitTestResult() : null;
    }

    /**
     * Both host size getters return 0 with no view, and also before the host view has been laid
     * out, as View.getHeight and getWidth do.
     */
    public int getHostHeight() {
        if (webView != null) {
            View hostView = webView.getView();
            if (hostView != null)
                return hostView.getHeight();
        }

        return 0;
    }

    public int getHostWidth() {
        if (webView != null) {
            View hostView = webView.getView();
            if (hostView != null)
                return hostView.getWidth();
        }

        return 0;
    }

    public String getOriginUrl() {
        return (webView != null) ? webView.getOriginalUrl() : null;
    }

    public IX5WebSettings getSettings() {
        return (webView != null) ? webView.getSettings() : null;
    }


    public IX5WebSettingsExtension getSettingsExtension(){
        return WebViewWrapper.getInstance().getSettingsExtension(getWebView());
    }

    /**
     * Falls back to (0, 0) both when the extension is missing and when it throws, so callers
     * cannot tell these apart from a real press at the origin.
     */
    public Point getSinglePressPoint() {
        if (webView != null && webView.getX5WebViewExtension() != null) {
            try {
                return webView.getX5WebViewExtension().getSinglePressPoint();
            } catch (Exception e) {
                return new Point(0, 0);
            }
        }

        return new Point(0, 0);
    }

    public String getTitle() {
        return (webView != null) ? webView.getTitle() : null;
    }

    public String getUrl() {
        return (webView != null) ? webView.getUrl() : null;
    }

    public View getView() {
        return (webView != null) ? webView.getView() : null;
    }

    public IX5WebViewBase getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    public void goForward() {
        if (webView != null)
            webView.goForward();
    }

    public boolean inputNodeIsPasswordType() {
        return (webView != null && webView.getX5WebViewExtension() != null) ? webView.getX5WebViewExtension().inputNodeIsPasswordType() : false;
    }

    public boolean isActive() {
        return (webView != null && webView.getX5WebViewExtension() != null) ? webView.getX5WebViewExtension().isActive() : false;
    }

    /**
     * Exceptions from the extension are discarded, so a failed leave has no visible effect.
     */
    public void leaveSelectionMode() {
        if (webView != null && webView.getX5WebViewExtension() != null) {
            try {
                webView.getX5WebViewExtension().leaveSelectionMode();
            } catch (Exception e) {

            }
        }
    }

    public void loadUrl(String url) {
        if (webView != null)
            webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webView != null)
            webView.loadUrl(url, additionalHttpHeaders);
    }


    /**
     * Returns true only when the press was used to step back in history, leaving the caller to
     * handle it otherwise.
     */
    public boolean onBackEvent() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * pageDown and pageUp pass the host view height, 0 before layout, along with the flag.
     */
    public void pageDown(boolean bBottom) {
        if (webView != null)
            webView.pageDown(bBottom, getHostHeight());
    }

    public void pageUp(boolean bTop) {
        if (webView != null)
            webView.pageUp(bTop, getHostHeight());
    }

    public void pasteText(CharSequence text) {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().pasteText(text);
    }

    public void reload() {
        if (webView != null)
            webView.reload();
    }

    public void removeHistoryItem(int index) {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().removeHistoryItem(index);
    }

    public void setDownloadListener(DownloadListener l) {
        if (webView != null)
            webView.setDownloadListener(l);
    }

    public void setVerticalTrackDrawable(Drawable d) {
        if (webView != null && webView.getX5WebViewExtension() != null)
            webView.getX5WebViewExtension().setVerticalTrackDrawable(d);
    }


}
