/*
 * Starts the full-screen player the way a host would, inside a Robolectric activity with native
 * graphics, and reports what happened. The `url`, `style` and `shareinfo` system properties go
 * into the start arguments. The test then prints the value `startModule` returned and the code the
 * callback received. It searches the newest dialog's view tree for the web view and prints its
 * URL. Finally it draws that dialog's decor view into a PNG at `target/player.png`.
 */
package com.tencent.mtt.example;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.mtt.fullscreenframework.FullscreenFramework;
import com.tencent.tbs.common.resources.TBSResources;

import dalvik.system.DexClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: does the host's part and starts the player as a host browser core would.
 * mvn -q -Pexample test -Durl=... -Dstyle=... -Dshareinfo=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {

    @Test
    public void startPlayer() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TBSResources.setResourceContext(activity);
        // The stand-in web core is on this class path, the parent of the loader.
        DexClassLoader loader = new DexClassLoader("", activity.getCacheDir().getPath(), null, getClass().getClassLoader());

        // Only properties that are set are copied, so any missing one is left out of the bundle
        // and the framework applies its own default for it.
        Bundle args = new Bundle();
        for (String key : new String[] {"url", "style", "shareinfo"})
            if (System.getProperty(key) != null)
                args.putString(key, System.getProperty(key));
        // `Integer.MIN_VALUE` is never replaced unless the callback runs, so a printed MIN_VALUE
        // means no code was delivered.
        final int[] code = {Integer.MIN_VALUE};
        int ret = FullscreenFramework.getInstance(activity, loader).startModule(activity, 2, args, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                code[0] = value;
            }
        });
        // Work the framework posts to the main looper only runs here, so the dialog and the
        // callback's code exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("startModule returned " + ret + ", callback got " + code[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If the start failed, no dialog was shown and there is nothing to draw.
        if (dialog == null)
            return;
        View decor = dialog.getWindow().getDecorView();
        WebView webView = find(decor);
        System.out.println("web view loaded " + (webView == null ? null : webView.getUrl()));

        // `Bitmap.createBitmap` rejects a zero width or height, so an unlaid-out decor view of 0×0
        // still gets a 1×1 bitmap.
        Bitmap picture = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/player.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the player's window: " + file);
    }

    /**
     * Depth-first, in child order; returns the first `WebView` met, or null when the tree has
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
