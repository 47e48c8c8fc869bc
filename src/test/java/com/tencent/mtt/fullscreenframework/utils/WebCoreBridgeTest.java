/*
 * Exercises the full-screen content's web view and the WebViewWrapper singleton under Robolectric,
 * and reads results back from the platform WebView's shadow (history, last evaluated script,
 * reload count) or from the log. Each test gets a live web view by starting the host with a url
 * argument and reaching it through content(); platform() turns that view into its shadow. A
 * "WebViewWrapper" log tag with no entries is how the tests show that each bridged call succeeded.
 * The last test checks the fallback values given for a web view the core did not create, and after
 * init(null).
 */
package com.tencent.mtt.fullscreenframework.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mtt.FullScreenPlayer.FullScreenContent;
import com.tencent.mtt.fullscreenframework.PlayerHost;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.common.stat.TBSStatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.tencent.mtt.fullscreenframework.PlayerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The hosted web view's calls and the web core bridge, through the DexClassLoader. */
@RunWith(RobolectricTestRunner.class)
public class WebCoreBridgeTest {
    private final PlayerHost host = new PlayerHost();
    private final WebViewWrapper wrapper = WebViewWrapper.getInstance();

    /**
     * Starting the host with a url is what builds the content and its web view, so content() only
     * returns a view after this call.
     */
    private IX5WebViewBase startedWebView() {
        host.start(args("url", "http://127.0.0.1/a.html"));
        return content().getWebView();
    }

    /**
     * The cast holds only while getView() returns an android.webkit.WebView; the shadow is the
     * test's only view of history and evaluated scripts.
     */
    private static ShadowWebView platform(IX5WebViewBase view) {
        return shadowOf((WebView) view.getView());
    }

    @Test
    public void hostedWebViewCalls() {
        startedWebView();
        FullScreenContent content = content();
        // After these two pushes b is current and a is behind it. goBack lands on a, and goForward
        // returns to b. Index 0 is a, and index 9 is past the two entries, so it gives null.
        platform(content.getWebView()).pushEntryToHistory("http://127.0.0.1/a.html");
        platform(content.getWebView()).pushEntryToHistory("http://127.0.0.1/b.html");
        assertTrue(content.canGoBack());
        content.goBack();
        assertEquals("http://127.0.0.1/a.html", content.getUrl());
        assertTrue(content.canGoForward());
        content.goForward();
        assertEquals("http://127.0.0.1/b.html", content.getOriginUrl());
        assertEquals("http://127.0.0.1/a.html", content.getHistoryItem(0).getUrl());
        assertNull("a bad index reads as no item", content.getHistoryItem(9));

        // A javascript: url is evaluated, not navigated. The shadow records the script without its
        // scheme, and the page url stays b.
        content.loadUrl("javascript:go()");
        assertEquals("script runs on the page, which keeps its url", "go()", platform(content.getWebView()).getLastEvaluatedJavascript());
        assertEquals("http://127.0.0.1/b.html", content.getUrl());
        content.reload();
        assertEquals(1, platform(content.getWebView()).getReloadInvocations());
        // The apostrophe sits inside a double-quoted script string, so it must come through
        // unchanged for the contains check to pass.
        content.pasteText("it's");
        assertTrue(platform(content.getWebView()).getLastEvaluatedJavascript().contains("insertText', false, \"it's\""));

        // The active flag starts false and follows each active/deactive call.
        assertFalse(content.isActive());
        content.active();
        assertTrue(content.isActive());
        content.deactive();
        assertFalse(content.isActive());

        // These are true because the player turns them on, which is why they are asserted.
        assertTrue("configured by the player", content.getSettings().getJavaScriptEnabled());
        assertTrue(content.getSettings().getAllowFileAccess());
        assertNotNull(content.getSettingsExtension());
        // With no touch made, the single press point reads (0, 0).
        assertEquals(new Point(0, 0), content.getSinglePressPoint());
    }

    @Test
    public void cookiesAndClipboard() {
        // Only the framework is set up and no page is started; the cookie and clipboard calls
        // below need no web view.
        host.framework();
        // Two values under one Set-Cookie header; the assertions check that both are stored, not
        // only the first.
        Map<String, List<String>> cookies = Collections.singletonMap("Set-Cookie", Arrays.asList("a=1", "b=2"));
        wrapper.setCookie("http://127.0.0.1/", cookies);
        assertTrue(wrapper.getCookie("http://127.0.0.1/").contains("a=1"));
        assertTrue(wrapper.getCookie("http://127.0.0.1/").contains("b=2"));
        wrapper.createCookieSyncManager(host.activity);
        wrapper.startSync();
        wrapper.sync();
        wrapper.stopSync();
        assertTrue("every call found its method in the core", ShadowLog.getLogsForTag("WebViewWrapper").isEmpty());

        // The page text is stored, then copied to the system clipboard, and each step is read back
        // separately.
        wrapper.setText(host.activity, "copied in page");
        assertEquals("copied in page", wrapper.getText(host.activity));
        wrapper.setTextToSysClipBoard(host.activity);
        assertEquals("copied in page", wrapper.getTextFromSysClipBoard(host.activity));
    }

    /**
     * Matches by identity; a reference whose view has been collected never matches.
     */
    private boolean listed(IX5WebViewBase view) {
        for (WeakReference<IX5WebViewBase> ref : wrapper.getAllWebViewIgnoreMiniQB())
            if (ref.get() == view)
                return true;
        return false;
    }

    @Test
    public void miniBrowserProxyAndWebViewList() throws Exception {
        IX5WebViewBase view = startedWebView();
        // -1 is the value before any id has been set for the view.
        assertEquals(-1, wrapper.getMiniQBSourcePosID(view));
        wrapper.setMiniQBSourcePosID(view, 7);
        assertEquals(7, wrapper.getMiniQBSourcePosID(view));
        // The status value is quoted as a string argument, so "ready" becomes onStatus("ready");
        // on the page.
        wrapper.notifyTbsMiniQbStatus(new WeakReference<IX5WebViewBase>(view), "onStatus", "ready");
        assertEquals("onStatus(\"ready\");", platform(view).getLastEvaluatedJavascript());
        wrapper.miniQBStart();
        assertEquals(1, ShadowLog.getLogsForTag("TbsMiniQB").size());

        // The view started above is the current main one and is in the list until it is marked as
        // a mini browser.
        assertSame(view, wrapper.getCurrentMainWebview().get());
        assertTrue(listed(view));
        assertFalse(wrapper.isMiniQb(view));
        wrapper.setIsMiniQB(view);
        assertTrue(wrapper.isMiniQb(view));
        // Marking the view flips isMiniQb and drops it from the list, even though the view itself
        // is unchanged.
        assertFalse("the list ignores mini-browser views", listed(view));

        // The index is -1 with an empty history, and 1 (the second entry, b) after two pushes.
        assertEquals(-1, wrapper.getCurrentHistoryItemIndex(view));
        platform(view).pushEntryToHistory("http://127.0.0.1/a.html");
        platform(view).pushEntryToHistory("http://127.0.0.1/b.html");
        assertEquals(1, wrapper.getCurrentHistoryItemIndex(view));

        wrapper.setTBSProxyState(3);
        assertEquals(3, wrapper.getTBSProxyState());
        // true means day mode, which the settings extension starts in.
        assertTrue("day", wrapper.getDayOrNight(view));

        assertNotNull(wrapper.createQBDownloadProxy());
        assertNotNull(wrapper.createSmttService((byte) 1));
        // The stat manager handed out is the shared instance, not a new one.
        assertSame(TBSStatManager.getInstance(), wrapper.createTbsStatManager());
        assertNotNull(wrapper.createQProxyStatusReporter(view));

        // getCacheFile is given a file: URI. The content is written as UTF-8 and decoded the same
        // way so the strings compare equal.
        File cached = File.createTempFile("cached", ".html");
        cached.deleteOnExit();
        Files.write(cached.toPath(), "<p>cached</p>".getBytes("UTF-8"));
        try (InputStream in = wrapper.getCacheFile(view, cached.toURI().toString())) {
            assertEquals("<p>cached</p>", new String(in.readAllBytes(), "UTF-8"));
        }

        // A one-element array lets the lambda record the call. Asserting right after the call
        // means the callback must run before snapshotVisibleWithBitmap returns.
        final boolean[] drawn = {false};
        wrapper.snapshotVisibleWithBitmap(view, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), false, false, false, 1f, 1f,
                () -> drawn[0] = true);
        assertTrue(drawn[0]);

        // "useSurfaceView" with a "color" int sets the view's background to a ColorDrawable of
        // that color, which is read back below.
        Bundle color = new Bundle();
        color.putInt("color", Color.BLUE);
        wrapper.invokeMiscMethod(view, "useSurfaceView", color);
        assertEquals(Color.BLUE, ((ColorDrawable) view.getView().getBackground()).getColor());
        // These two calls leave nothing visible to assert; the empty log afterwards is the only
        // check on them.
        wrapper.setHostUseSpdyProxy(view, true);
        wrapper.setX5MiniqbInfo(view, "{}");
        assertTrue("every call found its method in the core", ShadowLog.getLogsForTag("WebViewWrapper").isEmpty());
    }

    @Test
    public void highPerformanceRenderingAsksForSurfaceView() {
        // No url is passed. The flag alone must make the content view's background transparent.
        Bundle args = new Bundle();
        args.putBoolean("highPerformanceRendering", true);
        host.start(args);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) content().getView().getBackground()).getColor());
    }

    @Test
    public void defaultsWhenNotInitialisedOrCallFails() {
        // A dynamic proxy that answers null to every method, so the wrapper never sees it as one
        // of the core's web views and must fall back.
        IX5WebViewBase foreign = (IX5WebViewBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IX5WebViewBase.class}, (proxy, method, a) -> null);
        host.framework();
        assertEquals("not the core's web view", -1, wrapper.getCurrentHistoryItemIndex(foreign));
        assertEquals(-1, wrapper.getMiniQBSourcePosID(foreign));
        assertFalse(wrapper.isMiniQb(foreign));
        assertNull(wrapper.invokeMiscMethod(foreign, "useSurfaceView", new Bundle()));
        assertNull(wrapper.createQProxyStatusReporter(foreign));

        // init(null) leaves the wrapper uninitialised. Each call below must then give its fallback
        // (null, "", -1 or an empty list) instead of throwing.
        wrapper.init(null);
        assertFalse(wrapper.isInited());
        assertNull(wrapper.createWebView(host.activity));
        assertNull(wrapper.getCookie("http://127.0.0.1/"));
        assertEquals("", wrapper.getText(host.activity));
        assertNull(wrapper.getTextFromSysClipBoard(host.activity));
        assertEquals(-1, wrapper.getTBSProxyState());
        assertTrue(wrapper.getAllWebViewIgnoreMiniQB().isEmpty());
        assertNull(wrapper.getCurrentMainWebview());
        assertNull(wrapper.createQBDownloadProxy());
        assertNull(wrapper.createTbsStatManager());
        assertNull(wrapper.createQProxyStatusReporter(foreign));

        // Content built while the core is not initialised adds no web view child. Its getters
        // still return defaults, and the visibility changes below must not throw.
        FullScreenContent content = new FullScreenContent(host.activity, null);
        assertEquals("no web view without the core", 0, content.getChildCount());
        assertNull(content.getUrl());
        assertFalse(content.onBackEvent());
        assertEquals(new Point(0, 0), content.getSinglePressPoint());
        content.dispatchWindowVisibilityChanged(View.VISIBLE);
        content.dispatchWindowVisibilityChanged(View.GONE);
    }
}
