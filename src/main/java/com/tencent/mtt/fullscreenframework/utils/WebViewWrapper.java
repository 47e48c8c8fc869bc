/*
 * Routes calls from the host into classes loaded at runtime through a shared DexClassLoader,
 * finding each target by class name and method name through reflection. init stores the loader in
 * a static field and then probes it, swapping several default class names for alternates that the
 * loaded code contains. Most public methods return early with a default while the loader is null,
 * so init must run first. Calls go through invokeMethod or invokeStaticMethod, which log and
 * swallow each failure and return null, and each caller turns null or a wrong type into its own
 * default: null, -1, false, true, an empty string or an empty list.
 */
package com.tencent.mtt.fullscreenframework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import dalvik.system.DexClassLoader;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewWrapper {
    /**
     * Static, so every wrapper shares one loader. It stays null until init runs, and the guard at
     * the top of most methods reads it.
     */
    private static DexClassLoader dexLoader = null;
    /**
     * volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed wrapper.
     */
    private static volatile WebViewWrapper instance = null;
    /**
     * The four final names here are alternates that initClassNames tries. The non-final names
     * below are the defaults they may replace.
     */
    private final String partnerMiniQbProxyClass = "com.tencent.tbs.tbsshell.partner.miniqb.TbsMiniQBProxy";
    private final String partnerClipboardAdapterClass = "com.tencent.tbs.core.partner.clipboard.ClipboardMangerAdapter";
    private final String miniQbServiceFactoryClass = "com.tencent.tbs.tbsshell.partner.miniqb.TbsMiniQBServiceFactory";
    private final String miniQbServiceMethodName = "getTbsMiniQBService";
    private String webCoreProxyClass = "com.tencent.tbs.tbsshell.WebCoreProxy";
    private String miniQbProxyClass = "com.tencent.tbs.miniqb.TbsMiniQBProxy";
    private String webViewAdapterClass = "com.tencent.smtt.webkit.adapter.X5WebViewAdapter";
    private String coreWebViewAdapterClass = "com.tencent.tbs.core.webkit.adapter.X5WebViewAdapter";
    private String webSettingsExtensionClass = "com.tencent.smtt.webkit.WebSettingsExtension";
    private String statManagerClass = "com.tencent.tbs.common.stat.TBSStatManager";
    /**
     * serviceFactoryClass and serviceMethodName are switched as a pair. Changing only one would
     * look up a method name on a factory that may not define it.
     */
    private String serviceFactoryClass = "com.tencent.tbs.x5core.SmttServiceFactory";
    private String serviceMethodName = "getSmttService";
    private String clipboardAdapterClass = "com.tencent.smtt.webkit.adapter.ClipboardMangerAdapter";
    private String qbDownloadProxyClass = "com.tencent.tbs.common.download.qb.QBDownloadProxy";
    private String webViewListClass = "com.tencent.smtt.webkit.WebViewList";
    private String serviceProxyClass = "com.tencent.smtt.webkit.service.SmttServiceProxy";

    /**
     * Probes whether the loader defines className, and any Throwable, linkage errors included,
     * counts as absent. A null loader also ends in null here because the NullPointerException is
     * caught, so callers check dexLoader first.
     */
    private Class<?> loadClassOrNull(String className) {
        Class<?> clazz = null;
        try {
            clazz = dexLoader.loadClass(className);
        } catch (Throwable e) {
        }
        return clazz;
    }

    /**
     * Looks the method up on the class named by className, not on target's runtime class, and then
     * invokes it on target. target must be an instance of that class, or invoke throws and null is
     * returned. Every failure, from a missing class to an exception thrown inside the called
     * method, is logged and becomes null, so a failure cannot be told apart from a method that
     * returned null or void.
     */
    @SuppressLint("NewApi")
    private Object invokeMethod(Object target, String className, String methodName, Class<?>[] paramTypes, Object... args) {
        Object ret = null;
        try {
            Class<?> clazz = dexLoader.loadClass(className);
            // getMethod finds public methods only, inherited ones included. A null paramTypes
            // counts as an empty array, which the getInstance lookups that pass null rely on.
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            // Boxed Boolean, Integer, Byte and Float arguments are unboxed here to match the
            // primitive classes in paramTypes.
            ret = method.invoke(target, args);
        } catch (Throwable e) {
            Log.e(getClass().getSimpleName(), "'" + className + "' invoke method '" + methodName + "' failed", e);
        }
        return ret;
    }

    /**
     * Same lookup and failure handling as invokeMethod, but with a null receiver, so the named
     * method must be static.
     */
    @SuppressLint("NewApi")
    private Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object... args) {
        Object ret = null;
        try {
            Class<?> clazz = dexLoader.loadClass(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            ret = method.invoke(null, args);
        } catch (Throwable e) {
            Log.e(getClass().getSimpleName(), "'" + className + "' invoke static method '" + methodName + "' failed", e);
        }
        return ret;
    }

    // Switches to the partner class names when the loaded core provides them.
    private void initClassNames() {
        // With no loader there is nothing to probe and the defaults stay. init sets the loader
        // before calling this.
        if (dexLoader == null) {
            return;
        }
        if (loadClassOrNull(partnerMiniQbProxyClass) != null) {
            miniQbProxyClass = partnerMiniQbProxyClass;
        }
        if (loadClassOrNull(coreWebViewAdapterClass) != null) {
            webViewAdapterClass = coreWebViewAdapterClass;
        }
        if (loadClassOrNull(partnerClipboardAdapterClass) != null) {
            clipboardAdapterClass = partnerClipboardAdapterClass;
        }
        // Example: when the partner factory class loads, createSmttService later calls
        // getTbsMiniQBService on it instead of getSmttService on the default factory.
        if (loadClassOrNull(miniQbServiceFactoryClass) != null) {
            serviceFactoryClass = miniQbServiceFactoryClass;
            serviceMethodName = miniQbServiceMethodName;
        }
    }

    /**
     * Double-checked locking. The unsynchronized read skips the lock after the first call, and the
     * second check inside the lock stops two threads that both saw null from building two
     * wrappers.
     */
    public static WebViewWrapper getInstance() {
        if (instance == null)
            synchronized (WebViewWrapper.class) {
                if (instance == null) {
                    instance = new WebViewWrapper();
                }
            }
        return instance;
    }

    public void createCookieSyncManager(Context context) {
        if (dexLoader == null) {
            return;
        }
        invokeStaticMethod(webCoreProxyClass, "cookieSyncManager_createInstance", new Class<?>[] { Context.class }, context);
    }

    /**
     * Returns null when uninitialised, when the call fails, or when the result is not an
     * IX5WebViewBase.
     */
    public IX5WebViewBase createWebView(Context context) {
        if (dexLoader == null) {
            return null;
        }
        Class<?>[] paramTypes = new Class<?>[] { Context.class };
        Object ret = invokeStaticMethod(webCoreProxyClass, "createSDKWebview", paramTypes, context);
        if (ret != null && ret instanceof IX5WebViewBase) {
            return (IX5WebViewBase) ret;
        } else {
            return null;
        }
    }

    public Object createQBDownloadProxy() {
        if (dexLoader == null) {
            return null;
        }
        // The null paramTypes becomes an empty array, so this looks up a static getInstance that
        // takes no arguments.
        return invokeStaticMethod(qbDownloadProxyClass, "getInstance", null);
    }

    /**
     * The constructor is found by the WebView class from the loader, so wv must be an instance of
     * that class. Otherwise newInstance throws IllegalArgumentException, which is printed, and
     * null is returned.
     */
    public Object createQProxyStatusReporter(IX5WebViewBase wv) {
        if (dexLoader == null) {
            return null;
        }
        Object ret = null;
        try {
            Class<?> classOfReporter = dexLoader.loadClass("com.tencent.smtt.net.QProxyStatusReporter");
            Class<?> classOfWebView = dexLoader.loadClass("com.tencent.smtt.webkit.WebView");
            ret = classOfReporter
                    .getConstructor(new Class[] { classOfWebView })
                    .newInstance(wv);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * serviceId is boxed to Byte and unboxed by reflection to match byte.class. Which factory and
     * method receive it depends on what initClassNames found.
     */
    public Object createSmttService(byte serviceId) {
        if (dexLoader == null) {
            return null;
        }
        Class<?>[] paramTypes = new Class<?>[] { byte.class };
        return invokeStaticMethod(serviceFactoryClass, serviceMethodName, paramTypes, serviceId);
    }

    public Object createTbsStatManager() {
        if (dexLoader == null) {
            return null;
        }
        return invokeStaticMethod(statManagerClass, "getInstance", null);
    }

    public IX5WebChromeClient createWebChromeClient() {
        if (dexLoader == null) {
            return null;
        }
        Object ret = invokeStaticMethod(webCoreProxyClass, "createDefaultX5WebChromeClient", new Class<?>[] {});
        if (ret != null && ret instanceof IX5WebChromeClient) {
            return (IX5WebChromeClient) ret;
        } else {
            return null;
        }
    }

    public IX5WebViewClient createWebViewClient() {
        if (dexLoader == null) {
            return null;
        }
        Object ret = invokeStaticMethod(webCoreProxyClass, "createDefaultX5WebViewClient", new Class<?>[] {});
        if (ret != null && ret instanceof IX5WebViewClient) {
            return (IX5WebViewClient) ret;
        } else {
            return null;
        }
    }

    public IX5WebViewClientExtension createWebViewClientExtension() {

        if (dexLoader == null) {
            return null;
        }

        Object ret = invokeStaticMethod(webCoreProxyClass, "createDefaultX5WebChromeClientExtension", new Class<?>[] {});
        // Only a result that implements IX5WebViewClientExtension is returned. Anything else, a
        // failed call included, gives null.
        if (ret != null && ret instanceof IX5WebViewClientExtension) {
            return (IX5WebViewClientExtension) ret;
        }

        return null;

    }

    /**
     * Returns an empty list rather than null when uninitialised or when the call yields null, so
     * callers can iterate without a null check. Otherwise it returns the list object the core
     * returned, unchecked: element types are not verified here.
     */
    @SuppressWarnings("unchecked")
    public List<WeakReference<IX5WebViewBase>> getAllWebViewIgnoreMiniQB() {
		List<WeakReference<IX5WebViewBase>> allwebview = new ArrayList<WeakReference<IX5WebViewBase>>();
        if (dexLoader == null) {
            return allwebview;
        }
        Object object = invokeStaticMethod(webViewListClass, "getAllWebViewIgnoreMiniQB", new Class<?>[] {});
        if (object != null) {
			allwebview = (List<WeakReference<IX5WebViewBase>>) object;
        }
        return allwebview;
    }

    public InputStream getCacheFile(IX5WebViewBase view, String url) {
        InputStream inputStream = null;
        if (dexLoader == null || view == null) {
            return inputStream;
        }
        Class<?>[] paramTypes = new Class<?>[] { String.class };
        // Looked up on webCoreProxyClass but invoked on view, so view must be an instance of that
        // class for the call to succeed. On failure the result is null.
        inputStream = (InputStream) invokeMethod(view, webCoreProxyClass, "getInputStream", paramTypes, url);
        return inputStream;
    }

    public String getCookie(String url) {
        String cookie = null;
        if (dexLoader == null) {
            return cookie;
        }
        Object ret = invokeStaticMethod(webCoreProxyClass, "getCookie", new Class<?>[] { String.class }, url);
        // A failed call yields null, and null casts to null, so the caller sees null both when
        // uninitialised and on failure.
        cookie = (String) ret;
        return cookie;
    }

    /**
     * -1 means one of four cases: uninitialised, a null view, a failed call, or a result that is
     * not an Integer.
     */
    public int getCurrentHistoryItemIndex(IX5WebViewBase view) {
        if (dexLoader == null || view == null) {
            return -1;
        }
        Class<?>[] paramTypes = new Class<?>[] {};
        Object ret = invokeMethod(view, webViewAdapterClass, "getCurrentHistoryItemIndex", paramTypes);
        if (ret != null && ret instanceof Integer) {
            return ((Integer) ret).intValue();
        } else {
            return -1;
        }

    }

    /**
     * Wraps the core's current main web view in a new WeakReference, so this wrapper adds no
     * strong reference. Returns null when uninitialised or when the core returns null. A result
     * that is not an IX5WebViewBase throws ClassCastException, which the catch below turns into
     * null.
     */
    public WeakReference<IX5WebViewBase> getCurrentMainWebview() {

        WeakReference<IX5WebViewBase> wvRet = null;
        try {
            if (dexLoader == null) {
                return wvRet;
            }
            Object ret = invokeStaticMethod(webViewListClass, "getCurrentMainWebviewJustForQQandWechat", new Class<?>[] {});
            if (ret != null) {
                wvRet = new WeakReference<>((IX5WebViewBase) ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wvRet;
    }

    public boolean getDayOrNight(IX5WebViewBase view) {
        // Fetched before the null checks. getSettingsExtension accepts a null view, so this order
        // does not throw. Every missing or failed case returns true.
        IX5WebSettingsExtension settings = getSettingsExtension(view);
        if (settings == null || dexLoader == null || view == null) {
            return true;
        }

        Class<?>[] paramTypes = new Class<?>[] {};
        Object ret = invokeMethod(settings, webSettingsExtensionClass, "getDayOrNight", paramTypes);
        if (ret != null && ret instanceof Boolean) {
            return ((Boolean) ret).booleanValue();
        } else {
            return true;
        }
    }

    /**
     * The shared static loader, which is null before init.
     */
    public DexClassLoader getDexLoader() {
        return dexLoader;
    }

    public int getMiniQBSourcePosID(IX5WebViewBase webView) {
        if (dexLoader == null || webView == null) {
            return -1;
        }

        Class<?>[] paramTypes = new Class<?>[] {};
        Object ret = invokeMethod(webView, webViewAdapterClass, "getMiniQBSourcePosID", paramTypes);
        if (ret != null && ret instanceof Integer) {
            return ((Integer) ret).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Works without the loader because it goes through the view's own extension interface, not
     * through reflection. Returns null when the view or its extension is null.
     */
    public IX5WebSettingsExtension getSettingsExtension(IX5WebViewBase view) {
        if (view == null || view.getX5WebViewExtension() == null) {
            return null;
        }
        return view.getX5WebViewExtension().getSettingsExtension();
    }

    /**
     * Two reflective steps: fetch the service proxy singleton, then read getQProxyType from it.
     * The result stays -1 when uninitialised, when the singleton is null, or when the type is not
     * an Integer.
     */
    public int getTBSProxyState() {
        int result = -1;
        if (dexLoader == null) {
            return result;
        }
        try {
            Object ret = invokeStaticMethod(serviceProxyClass, "getInstance", null);

            if (ret != null) {
                Object type = invokeMethod(ret, serviceProxyClass, "getQProxyType", null);
                if (type instanceof Integer) {
                    // Casting Object to int unboxes through Integer, and the instanceof check
                    // above keeps it from throwing.
                    result = (int) type;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public String getText(Context context) {
        // An empty string comes back only when uninitialised. A failed call returns null, whereas
        // getTextFromSysClipBoard gives null in both cases.
        String ret = "";
        if (dexLoader == null) {
            return ret;
        }
        Class<?>[] paramTypes = new Class<?>[] { Context.class };
        ret = (String) invokeStaticMethod(clipboardAdapterClass, "getText", paramTypes, context);
        return ret;
    }

    public String getTextFromSysClipBoard(Context context) {
        String content = null;
        if (dexLoader == null) {
            return content;
        }
        Class<?>[] paramTypes = new Class<?>[] { Context.class };
        content = (String) invokeStaticMethod(clipboardAdapterClass, "getTextFromSysClipBoard", paramTypes, context);
        return content;
    }

    /**
     * The loader is stored statically, but class names are switched only on this instance; through
     * getInstance, that is the single shared wrapper. A second call replaces the loader and probes
     * again, but initClassNames only ever sets alternates, so a name already switched stays
     * switched.
     */
    public void init(DexClassLoader dexLoader) {
        WebViewWrapper.dexLoader = dexLoader;
        initClassNames();
    }

    /**
     * Returns whatever the core returns for methodName, or null when not initialised, when wv is null, or
     * when the call fails.
     */
    public Object invokeMiscMethod(IX5WebViewBase wv, String methodName, Bundle bundle) {
        Object ret = null;
        try {
            if (dexLoader == null || wv == null) {
                return ret;
            }
            // The catch below is a backstop, since invokeMethod already swallows reflection
            // failures and returns null.
            Class<?>[] paramTypes = new Class<?>[] { String.class, Bundle.class };
            ret = invokeMethod(wv, webViewAdapterClass, "invokeMiscMethod", paramTypes, methodName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True once init has stored a non-null loader.
     */
    public boolean isInited() {
        return dexLoader != null;
    }

    public boolean isMiniQb(IX5WebViewBase wv) {
        // An uninitialised wrapper, a null wv, a failed call and a non-Boolean result all read as
        // false, the same as a false answer from the core.
        if (dexLoader == null || wv == null) {
            return false;
        }
        Class<?>[] paramTypes = new Class<?>[] {};
        Object ret = invokeMethod(wv, webViewAdapterClass, "isMiniQB", paramTypes);
        if (ret != null && ret instanceof Boolean) {
            return ((Boolean) ret).booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Static call on miniQbProxyClass, which initClassNames may have pointed at the partner class.
     */
    public void miniQBStart() {
        if (dexLoader == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] {};
        invokeStaticMethod(miniQbProxyClass, "miniQBStarted", paramTypes);
    }

    public void notifyTbsMiniQbStatus(WeakReference<IX5WebViewBase> wvb, String jsFuncName, String jsFuncParam) {
        try {
            // Returns quietly when the weak reference has been cleared, as well as when it is
            // null.
            if (dexLoader == null || wvb == null || wvb.get() == null) {
                return;
            }
            Class<?>[] paramTypes = new Class<?>[] { String.class, String.class };
            invokeMethod(wvb.get(), webViewAdapterClass, "notifyMiniQbStatus", paramTypes, jsFuncName, jsFuncParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a Message callback, unlike the other overload, which takes a ValueCallback plus extra
     * options. Both are resolved by exact parameter types on webViewAdapterClass.
     */
    public void savePageToDisk(IX5WebViewBase view, String url, Message callback) {
        try {
            if (dexLoader == null || view == null) {
                return;
            }
            Class<?>[] paramTypes = new Class<?>[] { String.class, Message.class };
            invokeMethod(view, webViewAdapterClass, "savePageToDisk", paramTypes, url, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean and int arguments are boxed here. Reflection unboxes them to match boolean.class
     * and int.class, so paramTypes must keep the primitive classes.
     */
    public void savePageToDisk(IX5WebViewBase view, String url, boolean isMainFrame, int maxNodeCount, ValueCallback<String> valueCallback) {
        try {
            if (dexLoader == null || view == null) {
                return;
            }
            Class<?>[] paramTypes = new Class<?>[] { String.class, boolean.class, int.class, ValueCallback.class };
            invokeMethod(view, webViewAdapterClass, "savePageToDisk", paramTypes, url, isMainFrame, maxNodeCount, valueCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup matches Map.class exactly, so any Map implementation passes as the argument.
     */
    public void setCookie(String url, Map<String, List<String>> cookie) {

        if (dexLoader == null) {
            return;
        }
        invokeStaticMethod(webCoreProxyClass, "setCookie", new Class<?>[] { String.class, Map.class }, url, cookie);
    }

    /**
     * enable goes to setUseQProxy on the settings extension. Nothing happens when the view has no
     * extension.
     */
    public void setHostUseSpdyProxy(IX5WebViewBase view, boolean enable) {
        IX5WebSettingsExtension settings = getSettingsExtension(view);
        if (settings == null || dexLoader == null || view == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { boolean.class };
        invokeMethod(settings, webSettingsExtensionClass, "setUseQProxy", paramTypes, enable);
    }

    /**
     * Always passes true, so this wrapper offers no way to clear the flag.
     */
    public void setIsMiniQB(IX5WebViewBase wvb) {
        if (dexLoader == null || wvb == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { boolean.class };
        invokeMethod(wvb, webViewAdapterClass, "setIsMiniQB", paramTypes, true);
    }

    /**
     * sourcePosId is boxed and unboxed by reflection to match int.class. getMiniQBSourcePosID
     * reads it back, with -1 on failure.
     */
    public void setMiniQBSourcePosID(IX5WebViewBase wv, int sourcePosId) {
        if (dexLoader == null || wv == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { int.class };
        invokeMethod(wv, webViewAdapterClass, "setMiniQBSourcePosID", paramTypes, sourcePosId);
    }

    /**
     * Mirrors getTBSProxyState: fetch the singleton, then set the type. A null singleton makes
     * this a no-op.
     */
    public void setTBSProxyState(int state) {
        if (dexLoader == null) {
            return;
        }
        try {
            Object ret = invokeStaticMethod(serviceProxyClass, "getInstance", null);

            if (ret != null) {
                Class<?>[] paramTypes = new Class<?>[] { int.class };
                invokeMethod(ret, serviceProxyClass, "setQProxyType", paramTypes, state);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setText(Context context, String text) {
        if (dexLoader == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { Context.class, String.class };
        // clipboardAdapterClass may point at the partner adapter after init, so the same call can
        // reach either class.
        invokeStaticMethod(clipboardAdapterClass, "setText", paramTypes, context, text);
    }

    public void setTextToSysClipBoard(Context context) {
        if (dexLoader == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { Context.class };
        // Only the context is passed; this call carries no text argument.
        invokeStaticMethod(clipboardAdapterClass, "setTextToSysClipBoard", paramTypes, context);

    }

    /**
     * Same guard as setHostUseSpdyProxy. Without a settings extension the string is dropped.
     */
    public void setX5MiniqbInfo(IX5WebViewBase view, String objectInfoString) {
        IX5WebSettingsExtension settings = getSettingsExtension(view);
        if (settings == null || dexLoader == null || view == null) {
            return;
        }
        Class<?>[] paramTypes = new Class<?>[] { String.class };
        invokeMethod(settings, webSettingsExtensionClass, "setMiniQBInfo", paramTypes, objectInfoString);
    }

    /**
     * The values must follow the order of the paramTypes array exactly. Swapping two booleans or the two
     * floats would still match the signature and fail silently.
     */
    public void snapshotVisibleWithBitmap(IX5WebViewBase wv, Bitmap bitmap, boolean isIncludeTopBar, boolean isShowScrollbar, boolean isShowCursor, float surfaceWidth, float surfaceHeight,
            final Runnable snapshotVisibleBitmapCallback) {
        try {
            if (dexLoader == null || wv == null) {
                return;
            }
            Class<?>[] paramTypes = new Class<?>[] { Bitmap.class, boolean.class, boolean.class, boolean.class, float.class, float.class, Runnable.class };
            invokeMethod(wv, webViewAdapterClass, "snapshotVisibleWithBitmap", paramTypes, bitmap, isIncludeTopBar, isShowScrollbar, isShowCursor, surfaceWidth, surfaceHeight, snapshotVisibleBitmapCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startSync, stopSync and sync each forward to a static no-argument cookie sync method on
     * webCoreProxyClass, and createCookieSyncManager forwards the context to a fourth one.
     */
    public void startSync() {
        if (dexLoader == null) {
            return;
        }
        invokeStaticMethod(webCoreProxyClass, "cookieSyncManager_startSync", new Class<?>[] {});
    }

    public void stopSync() {
        if (dexLoader == null) {
            return;
        }
        invokeStaticMethod(webCoreProxyClass, "cookieSyncManager_stopSync", new Class<?>[] {});
    }

    public void sync() {
        if (dexLoader == null) {
            return;
        }
        invokeStaticMethod(webCoreProxyClass, "cookieSyncManager_Sync", new Class<?>[] {});
    }
}
