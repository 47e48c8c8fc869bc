/*
 * Covers `FullscreenFramework` from the host's side: starting the player with or without
 * arguments, the return and callback codes for bad input, and how player starts and closes change
 * the module stack. It also covers the dialog service that `createDialog` returns. All starts go
 * through `PlayerHost`, which idles the main looper afterwards. The module stack is read through
 * reflection to see what the framework holds.
 */
package com.tencent.mtt.fullscreenframework;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mtt.FullScreenPlayer.FullScreenPlayer;
import com.tencent.mtt.FullScreenPlayer.FullScreenStatusBar;
import com.tencent.mtt.fullscreenframework.interfaces.IFullscreenDialogInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IModuleEventListener;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static com.tencent.mtt.fullscreenframework.PlayerHost.*;
import static org.junit.Assert.*;

/** Starting the player, the module stack, the dialog service. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenFrameworkTest {
    private final PlayerHost host = new PlayerHost();

    /**
     * Reads `FLAG_FULLSCREEN` from the dialog window's attributes.
     */
    private static boolean fullscreen(Dialog dialog) {
        return (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void startsPlayerWithUrlAndStyle() {
        // A good start returns 0 and also sends 0 to the callback.
        assertEquals(0, host.start(args("url", "http://127.0.0.1/a.html",
                "style", "{statusbar:true, 'status-bar-style':{title:'Hello', backicon:true}}")));
        assertEquals(Arrays.asList(0), host.codes);
        assertTrue(dialog().isShowing());
        // A given style is not full-screen unless it sets `fullscreen`.
        assertFalse("style without fullscreen", fullscreen(dialog()));
        assertEquals("http://127.0.0.1/a.html", find(WebView.class).getUrl());
        assertEquals("Hello", findAll(find(FullScreenStatusBar.class), TextView.class).get(0).getText().toString());
        assertEquals(Arrays.asList("BZYQX001"), stats());
        assertTrue(host.modules().peek() instanceof FullScreenPlayer);
    }

    @Test
    public void startsWithDefaultUrlAndStyle() {
        // A null bundle falls back to the home page URL and a default style. That style is
        // full-screen and has a status bar.
        assertEquals(0, host.start(null));
        assertEquals(FullScreenPlayer.MINIQB_HOME_PAGE_URL, find(WebView.class).getUrl());
        assertTrue(fullscreen(dialog()));
        assertNotNull(find(FullScreenStatusBar.class));
    }

    @Test
    public void errorCodes() {
        // Malformed JSON in either `style` or `shareinfo` makes the start return -2.
        assertEquals(-2, host.start(args("style", "{bad")));
        assertEquals(-2, host.start(args("shareinfo", "{bad")));
        // The two failed starts together deliver four callback codes, -3, -2, -2 and -2. Callback
        // codes therefore do not match returns one to one.
        assertEquals(Arrays.asList(-3, -2, -2, -2), host.codes);
        host.codes.clear();
        // A null activity returns -2 and calls back -2. An unknown module type, 7, returns -1 but
        // calls back -4.
        assertEquals(-2, host.framework().startModule(null, 2, new Bundle(), host.codes::add));
        assertEquals(-1, host.framework().startModule(host.activity, 7, new Bundle(), host.codes::add));
        assertEquals(Arrays.asList(-2, -4), host.codes);
        assertTrue(host.modules().isEmpty());
        assertTrue(stats().isEmpty());
    }

    @Test
    public void secondPlayerClosesFirst() {
        // Starting a second player closes the first, so the stack still holds one module.
        host.start(null);
        Dialog first = dialog();
        host.start(null);
        assertFalse(first.isShowing());
        assertTrue(dialog().isShowing());
        assertEquals(1, host.modules().size());
    }

    @Test
    public void closingModuleShowsTheOneBeneath() {
        final int[] shown = {0};
        // A proxy stands in for a module of type 1. It counts calls to `show`, answers
        // `getModuleType` with 1 and returns null for every other method.
        IThirdModuleInterface beneath = (IThirdModuleInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IThirdModuleInterface.class}, (proxy, method, a) -> {
                    if (method.getName().equals("show"))
                        shown[0]++;
                    return method.getName().equals("getModuleType") ? 1 : null;
                });
        // This module is pushed below the player. Unlike a second player, it stays on the stack
        // when the player starts.
        host.modules().push(beneath);
        host.start(null);
        ((FullScreenPlayer) host.modules().peek()).close();
        idle();
        assertEquals(1, host.modules().size());
        assertSame(beneath, host.modules().peek());
        assertEquals(1, shown[0]);
    }

    @Test
    public void dialogService() {
        // Feature 0 gives a dialog that is not full-screen.
        host.framework().createDialog(host.activity, 0).show();
        Dialog plain = ShadowDialog.getLatestDialog();
        assertFalse(fullscreen(plain));
        // Without a listener, the second back press dismisses the dialog itself.
        plain.onBackPressed();
        plain.onBackPressed();
        assertFalse("without a listener, exit dismisses", plain.isShowing());

        IFullscreenDialogInterface dlg = host.framework().createDialog(host.activity, IFullscreenDialogInterface.FEATURE_FULLSCREEN);
        final int[] exits = {0};
        dlg.setModuleEventListener(new IModuleEventListener() {
            public boolean onExit() { exits[0]++; return true; }
            public void onPause() { }
            public void onResume() { }
            public boolean onBackEvent() { return false; }
        });
        dlg.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(fullscreen(dialog));
        // The full-screen dialog's container fills the window in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dlg.getContain().getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dlg.getContain().getLayoutParams().height);
        // The first press calls no listener method. The second press calls `onExit`, and that call
        // returning `true` leaves the dialog showing.
        dialog.onBackPressed();
        assertEquals(0, exits[0]);
        dialog.onBackPressed();
        assertEquals(1, exits[0]);
        assertTrue("the listener decides how to close", dialog.isShowing());
        // Dismissing the dialog afterwards does not call `onExit` again.
        dlg.dismiss();
        idle();
        assertEquals("exit reaches the listener once", 1, exits[0]);
        assertNotNull(host.framework().getDrawable("x5_fullscreen_player_back"));
        assertEquals(1, host.framework().getAPIVersion());
    }
}
