/*
 * Drives the player's own screens through `PlayerHost`: the status bar title and menu, the foot
 * bar, the menu's items and auto-hide timer, the back key's order of effects, and the geolocation
 * prompt. Each test starts the player with a style, or with none, and then taps views found by
 * type or content description. It idles the main looper after each tap, then checks the views and
 * the ids logged under the stat tag.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mtt.fullscreenframework.PlayerHost;
import com.tencent.mtt.fullscreenframework.share.ShareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.tencent.mtt.fullscreenframework.PlayerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Status bar, foot bar, menu, back key, geolocation prompt. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    /**
     * Building the host resets the framework singleton, so each test instance starts from a fresh
     * framework.
     */
    private final PlayerHost host = new PlayerHost();

    @Test
    public void statusBar() {
        host.start(args("style", "{statusbar:true, 'status-bar-style':{backicon:true, title:'Title', 'text-color':'#FFFF0000'}}"));
        TextView title = (TextView) described("title text");
        assertEquals("Title", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());

        // Three menu taps in a row: the first opens the menu, the second closes it, the third
        // reopens it so that a tap on the bar itself can be checked.
        openMenu();
        assertNotNull(find(FullScreenMenu.class));
        openMenu();
        assertNull("a second tap hides the menu", find(FullScreenMenu.class));
        openMenu();
        find(FullScreenStatusBar.class).getChildAt(0).performClick();
        assertNull("a tap elsewhere on the bar hides the menu", find(FullScreenMenu.class));

        Dialog dialog = dialog();
        described("BackIcon").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.modules().isEmpty());
        // Start logs `BZYQX001` and each of the three menu openings logs `BZYQX003`. Closing
        // through the back icon logs `BZYQX002` last.
        assertEquals(Arrays.asList("BZYQX001", "BZYQX003", "BZYQX003", "BZYQX003", "BZYQX002"), stats());
    }

    @Test
    public void footBarOnlyWhenTheStyleHasOne() {
        host.start(args("style", "{footbar:true, 'footbar-style':{height:30, bgcolor:'#FF00FF00'}}"));
        FullScreenFootBar foot = find(FullScreenFootBar.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) foot.getLayoutParams();
        assertEquals(30, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0xFF00FF00, ((ColorDrawable) foot.getChildAt(0).getBackground()).getColor());

        // A second start with no style replaces the first player, and the default style brings no
        // foot bar.
        host.start(null);
        assertNull(find(FullScreenFootBar.class));
    }

    @Test
    public void menuItemsAndAutoHide() {
        host.start(null);
        openMenu();
        assertEquals(Arrays.asList("分享", "保存网页"), menuItems());
        // Five seconds is inside the menu's auto-hide time, so the menu is still there to be
        // tapped.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        find(FullScreenMenu.class).performClick();
        assertNull("any tap hides the menu", find(FullScreenMenu.class));

        // Trace: 5 s + 1 s + 4.5 s puts this point 10.5 s after the first opening. The menu is
        // still shown here, so the first timer was cancelled when that menu closed. A further 6 s
        // puts it 10.5 s after the second opening, past its 10 s limit.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openMenu();
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertNotNull("the first opening's timer is gone", find(FullScreenMenu.class));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull("hidden 10 s after opening", find(FullScreenMenu.class));
    }

    @Test
    public void partnerItemLoadsPartnerUrl() {
        // Setting `partner-item-action` adds a third menu item, and that item loads the given URL
        // into the player's own web view.
        host.start(args("style", "{statusbar:true, 'status-bar-style':{'menu-style':{'partner-item-action':'http://127.0.0.1/partner.html'}}}"));
        openMenu();
        assertEquals(Arrays.asList("分享", "保存网页", "我也要做"), menuItems());
        tapMenuItem("我也要做");
        assertNull(find(FullScreenMenu.class));
        assertEquals("http://127.0.0.1/partner.html", find(WebView.class).getUrl());
        assertTrue(stats().contains("BZYQX007"));
    }

    @Test
    public void backKey() throws Exception {
        host.start(null);
        Dialog dialog = dialog();
        openMenu();
        // Each back press undoes one layer: first the menu, then the share view, then one history
        // step. Only after that does the exit prompt come.
        dialog.onBackPressed();
        assertNull("back hides the menu first", find(FullScreenMenu.class));

        openMenu();
        tapMenuItem("分享");
        ShareView share = find(ShareView.class);
        assertTrue(share.isShowing());
        dialog.onBackPressed();
        assertFalse("then dismisses the share view", share.isShowing());

        // Robolectric's WebView keeps history only as a test pushes it.
        shadowOf(find(WebView.class)).pushEntryToHistory("http://127.0.0.1/first.html");
        shadowOf(find(WebView.class)).pushEntryToHistory("http://127.0.0.1/next.html");
        // With two history entries pushed, back returns to the earlier one instead of leaving.
        dialog.onBackPressed();
        assertEquals("then goes back in history", "http://127.0.0.1/first.html", find(WebView.class).getUrl());

        // The first back press with nothing left to undo only shows the toast; the dialog stays
        // open.
        dialog.onBackPressed();
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        // The sleep is in real time so that it passes the 3 s window. A press after that counts as
        // a new first press, which is why two toasts have been shown in the end.
        Thread.sleep(3100);
        dialog.onBackPressed();
        assertTrue("a press after 3 s only shows the toast again", dialog.isShowing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within 3 s of the previous one, so it closes the dialog and empties the
        // module stack.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.modules().isEmpty());
    }

    @Test
    public void geolocationPromptAnswersOnce() {
        host.start(null);
        WebChromeClient chrome = shadowOf(find(WebView.class)).getWebChromeClient();
        final List<String> answers = new ArrayList<String>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(origin + " " + allow + " " + retain);
            }
        };
        // The same prompt is answered three ways: allow, deny, and cancel. The value 0 marks the
        // cancel case.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0}) {
            chrome.onGeolocationPermissionsShowPrompt("http://maps.example", callback);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("http://maps.example 请求获取您的位置信息", shadowOf(alert).getMessage().toString());
            if (which == 0)
                alert.cancel();
            else
                alert.getButton(which).performClick();
            idle();
        }
        // Allow gives `true`; deny and cancel both give `false`. Retain is always `false`, and
        // each prompt calls the callback exactly once.
        assertEquals(Arrays.asList("http://maps.example true false", "http://maps.example false false",
                "http://maps.example false false"), answers);
    }
}
