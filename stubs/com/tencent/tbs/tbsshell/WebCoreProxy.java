package com.tencent.tbs.tbsshell;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebChromeClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebViewClient;
import com.tencent.smtt.webkit.WebViewList;
import com.tencent.smtt.webkit.adapter.X5WebViewAdapter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's web core entry that WebViewWrapper reaches through the DexClassLoader:
 * creates web views and default clients, and hands cookies on to the platform CookieManager.
 */
public class WebCoreProxy {

    public static Object createSDKWebview(Context context) {
        X5WebViewAdapter view = new X5WebViewAdapter(context);
        WebViewList.add(view);
        return view;
    }

    public static IX5WebChromeClient createDefaultX5WebChromeClient() {
        return new X5ProxyWebChromeClient(null);
    }

    public static IX5WebViewClient createDefaultX5WebViewClient() {
        return new X5ProxyWebViewClient(null);
    }

    public static IX5WebViewClientExtension createDefaultX5WebChromeClientExtension() {
        return new ProxyWebViewClientExtension();
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /** Sets every cookie string of every header in cookies for url. */
    public static void setCookie(String url, Map<String, List<String>> cookies) {
        for (List<String> values : cookies.values())
            for (String value : values)
                CookieManager.getInstance().setCookie(url, value);
    }

    public static void cookieSyncManager_createInstance(Context context) {
        CookieSyncManager.createInstance(context);
    }

    public static void cookieSyncManager_startSync() {
        CookieSyncManager.getInstance().startSync();
    }

    public static void cookieSyncManager_stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }

    public static void cookieSyncManager_Sync() {
        CookieSyncManager.getInstance().sync();
    }

    /** The resource at url, from the cache when it holds it; null when it can't be read. */
    public static InputStream getInputStream(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setUseCaches(true);
            return connection.getInputStream();
        } catch (Exception e) {
            return null;
        }
    }
}
