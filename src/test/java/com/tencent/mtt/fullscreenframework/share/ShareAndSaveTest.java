/*
 * Tests the player's share and save-page menu items against a simulated package manager and
 * external storage. Depending on what is installed and on `shareinfo`, sharing goes one of several
 * ways. It can go to the browser package, to a list of text share targets, to a snapshot image, or
 * to a downloaded image with a QR code drawn into a given rectangle. That image comes from a local
 * JDK HTTP server. Image shares run in the background, so those tests poll the looper with
 * `awaitStarted`. The save-page tests check the stat ids the flow logs for each installed browser
 * version.
 */
package com.tencent.mtt.fullscreenframework.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.FullScreenPlayer.FullScreenPlayer;
import com.tencent.mtt.fullscreenframework.PlayerHost;
import com.tencent.mtt.fullscreenframework.utils.ShareImageFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tencent.mtt.fullscreenframework.PlayerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Share and save page from the player's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndSaveTest {
    private final PlayerHost host = new PlayerHost();
    /**
     * The server is set only by `serveImage` and stopped after each test, so its port is freed
     * even when an assertion fails.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /**
     * Registers the browser package with the given version name. Both sharing and the save flow
     * read that version.
     */
    private void installBrowser(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mtt";
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(host.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Each registered package resolves `ACTION_SEND` with type `text/plain`. The share view builds
     * its items from these matches.
     */
    private void addTextShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /**
     * Each call takes one intent off the queue of started activities, so a second call will not
     * see the same intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the background work has started an activity or shown a toast. */
    private static Intent awaitStarted() throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. Returns null if a toast appears first with no
        // activity started, or if time runs out.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent started = nextStarted();
            if (started != null || ShadowToast.getTextOfLatestToast() != null)
                return started;
            Thread.sleep(25);
        }
        return null;
    }

    private static List<ShareItem> items() {
        return findAll(find(ShareView.class), ShareItem.class);
    }

    /**
     * Collects every `TextView` text inside each item, in view order. An item that shows no text
     * adds no label.
     */
    private static List<String> labels() {
        List<String> labels = new ArrayList<String>();
        for (ShareItem item : items())
            for (TextView text : findAll(item, TextView.class))
                labels.add(text.getText().toString());
        return labels;
    }

    private static void share() {
        openMenu();
        tapMenuItem("分享");
    }

    private static void savePage() {
        openMenu();
        tapMenuItem("保存网页");
    }

    @Test
    public void shareGoesToBrowserAppWhenInstalled() {
        installBrowser("8.0");
        host.start(args("url", "http://127.0.0.1/page.html"));
        share();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mttbrowser://url=qb://share", intent.getDataString());
        assertEquals("com.tencent.mtt", intent.getPackage());
        assertEquals("http://127.0.0.1/page.html", intent.getStringExtra("url"));
        assertEquals("http://127.0.0.1/page.html", intent.getStringExtra("title"));
        assertTrue(stats().contains("BZYQX004"));
    }

    @Test
    public void shareViewListsTextTargetsAndSendsToOne() {
        // Three text targets give five labels but eight items. The view fills out whole rows of
        // four, and the label order follows the view's own list, not the order of registration.
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm", "com.qzone"})
            addTextShareTarget(pkg);
        host.start(args("url", "http://127.0.0.1/page.html"));
        share();
        assertEquals(Arrays.asList("QQ空间", "微信朋友圈", "微信好友", "QQ好友", "更多"), labels());
        assertEquals("two rows of four", 8, items().size());

        // Item 2 is the third label. Its intent names a fixed activity class in the matching
        // package and carries the URL, both as an extra and after a prefix in `EXTRA_TEXT`.
        items().get(2).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", intent.getStringExtra("url"));
        assertEquals("分享：http://127.0.0.1/page.html", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse("a share closes the view", find(ShareView.class) != null && find(ShareView.class).isShowing());
    }

    @Test
    public void timelineSharesSnapshotAndTapOutsideDismisses() {
        // The snapshot is written to external storage, so that storage must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addTextShareTarget("com.tencent.mm");
        host.start(null);
        share();
        assertEquals(Arrays.asList("微信朋友圈", "微信好友", "更多"), labels());
        assertEquals("one row up to four", 4, items().size());
        // The first item shares a picture of the page through `EXTRA_STREAM`. That file sits under
        // external storage and decodes as a bitmap.
        items().get(0).performClick();
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        File image = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertNotNull(BitmapFactory.decodeFile(image.getPath()));

        share();
        ShareView view = find(ShareView.class);
        // Child 0 of the share view is the area outside the items. Tapping it dismisses the view
        // and starts nothing.
        view.getChildAt(0).performClick();
        assertFalse(view.isShowing());
        assertNull(nextStarted());
        // Showing the same view again brings back the same items.
        view.show();
        assertEquals("shown again with the same items", Arrays.asList("微信朋友圈", "微信好友", "更多"), labels());
    }

    @Test
    public void noShareTargetsShowsEmptyView() {
        host.start(null);
        share();
        assertTrue(find(ShareView.class).isShowing());
        assertTrue(items().isEmpty());
    }

    /**
     * Serves one 100×100 red PNG at `/share.png`. Port 0 lets the system pick a free port, which
     * is read back for the URL.
     */
    private String serveImage() throws Exception {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/share.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/share.png";
    }

    /**
     * A pixel counts as dark when all three channels are below 80. This margin allows for JPEG
     * compression.
     */
    private static boolean dark(int pixel) {
        return Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    public void shareImageWithQrCodeGoesToChooser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The `shareinfo` rectangle is x 10, y 10, 50×50. The QR code is drawn there on the
        // downloaded image.
        host.start(args("url", "http://127.0.0.1/page.html",
                "shareinfo", "{url:'" + serveImage() + "', qrcode:true, x:10, y:10, w:50, h:50}"));
        share();
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image goes to a fixed file name under external storage, so each share overwrites the
        // last one.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tencent/tbs/image/TbsShareAr.jpg").getPath(), image.getPath());

        Bitmap written = BitmapFactory.decodeFile(image.getPath());
        int darkInRect = 0;
        for (int x = 10; x < 60; x++)
            for (int y = 10; y < 60; y++)
                darkInRect += dark(written.getPixel(x, y)) ? 1 : 0;
        // The rectangle holds 2500 pixels. More than 200 dark ones shows that a code was drawn.
        assertTrue("the QR code is drawn into the rect", darkInRect > 200);
        // Pixel (80, 80) lies outside the rectangle and must still be near pure red after JPEG
        // encoding.
        int outside = written.getPixel(80, 80);
        assertTrue("the image is kept outside it", Color.red(outside) > 200 && Color.green(outside) < 60 && Color.blue(outside) < 60);
    }

    @Test
    public void shareImageGoesToBrowserAppWhenInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installBrowser("8.0");
        host.start(args("shareinfo", "{url:'" + serveImage() + "'}"));
        share();
        Intent intent = awaitStarted();
        assertEquals("qb://share", intent.getDataString());
        assertEquals("com.tencent.mtt", intent.getPackage());
        assertTrue(new File(intent.getStringExtra("srcPath")).isFile());
        // With storage removed, `doShareImage` returns 1 and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("no storage: nothing to share", 1,
                ShareImageFactory.doShareImage(host.activity, "t", "d", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(nextStarted());
    }

    @Test
    public void shareWithoutImageFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = serveImage();
        // The URL is taken while the server runs and then the server is stopped. The download
        // fails, and a toast is shown in place of any activity.
        server.stop(0);
        server = null;
        host.start(args("shareinfo", "{url:'" + url + "'}"));
        share();
        assertNull(awaitStarted());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps only the `BWPS` ids, in the order logged, to follow the save flow's steps.
     */
    private List<String> saveFlow() {
        List<String> flow = new ArrayList<String>();
        for (String id : stats())
            if (id.startsWith("BWPS"))
                flow.add(id);
        return flow;
    }

    /**
     * Every successful save creates the save directory under external storage. It then opens the
     * home page URL in the browser package with fixed `ext` and `ext1` extras and logs `BZYQX005`.
     */
    private void assertSaveOpensPage() {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "QQBrowser/网页保存").isDirectory());
        Intent intent = nextStarted();
        assertEquals(FullScreenPlayer.MINIQB_HOME_PAGE_URL, intent.getDataString());
        assertEquals("com.tencent.mtt", intent.getPackage());
        assertEquals("72", intent.getStringExtra("ext"));
        assertEquals("windowType=1,lightWindowType=1001", intent.getStringExtra("ext1"));
        assertTrue(stats().contains("BZYQX005"));
    }

    @Test
    public void savePageWithCurrentBrowserApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installBrowser("7.5.1");
        host.start(null);
        savePage();
        assertSaveOpensPage();
        // At version 7.5.1 the flow logs only `BWPS3`, with no download or update steps.
        assertEquals(Arrays.asList("BWPS3"), saveFlow());
    }

    @Test
    public void savePageDownloadsMissingBrowserApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.start(null);
        savePage();
        assertSaveOpensPage();
        // With no browser package, three ids come before `BWPS3` and one after. The page still
        // opens in the end.
        assertEquals(Arrays.asList("BWPS4", "BWPS5", "BWPS6", "BWPS3", "BWPS7"), saveFlow());
    }

    @Test
    public void savePageUpdatesOlderBrowserApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installBrowser("7.4.2");
        host.start(null);
        savePage();
        assertSaveOpensPage();
        // Version 7.4.2 is below 7.5.1 and takes a different set of ids around `BWPS3`, separate
        // from the missing-package set. The threshold falls between these two versions.
        assertEquals(Arrays.asList("BWPS8", "BWPS9", "BWPS10", "BWPS3", "BWPS11"), saveFlow());
    }

    @Test
    public void savePageWithoutStorageFails() {
        // With no external storage the save fails with a toast before any activity is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.start(null);
        savePage();
        assertEquals("保存页面失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
