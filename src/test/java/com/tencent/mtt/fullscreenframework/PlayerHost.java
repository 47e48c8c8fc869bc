/*
 * Acts as the host for the tests. It resets the framework singleton, sets up an activity and the
 * resource context, and builds a class loader whose parent is the test class path. `start` calls
 * `startModule` with module type 2, records every callback code in `codes`, then idles the main
 * looper. The static helpers search the newest dialog's view tree by type or content description.
 * They also open the menu, tap its items and read the event ids logged under the `TBSStat` tag.
 */
package com.tencent.mtt.fullscreenframework;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import android.widget.Button;

import com.tencent.mtt.FullScreenPlayer.FullScreenContent;
import com.tencent.mtt.FullScreenPlayer.FullScreenMenu;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;
import com.tencent.tbs.common.resources.TBSResources;

import dalvik.system.DexClassLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static org.robolectric.Shadows.shadowOf;

/** Plays the host in tests: resources, a DexClassLoader over the stand-in web core, and startModule. */
public class PlayerHost {
    public final Activity activity;
    public final DexClassLoader loader;
    public final List<Integer> codes = new ArrayList<Integer>();

    /**
     * The order matters. The singleton is cleared before `framework()` can run, and the resource
     * context is set before any player view loads resources.
     */
    public PlayerHost() {
        // The framework is a process-wide singleton: each test starts from a fresh one.
        ReflectionHelpers.setStaticField(FullscreenFramework.class, "instance", null);
        activity = Robolectric.setupActivity(Activity.class);
        TBSResources.setResourceContext(activity);
        // The dex path is empty, so every class the loader is asked for resolves through its
        // parent, the test class path.
        loader = new DexClassLoader("", activity.getCacheDir().getPath(), null, PlayerHost.class.getClassLoader());
    }

    public FullscreenFramework framework() {
        return FullscreenFramework.getInstance(activity, loader);
    }

    /**
     * The return value and the callback codes are kept apart. Tests compare both, since they can
     * differ.
     */
    public int start(Bundle args) {
        int ret = framework().startModule(activity, 2, args, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                codes.add(value);
            }
        });
        // Idling lets posted work such as showing the dialog finish before the caller asserts.
        idle();
        return ret;
    }

    /**
     * Arguments are taken as key, value pairs. An odd count leaves a key without a value and
     * throws `ArrayIndexOutOfBoundsException`.
     */
    public static Bundle args(String... keysAndValues) {
        Bundle args = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            args.putString(keysAndValues[i], keysAndValues[i + 1]);
        return args;
    }

    /**
     * Reads the framework's private stack directly. Pushing onto it changes what the framework
     * sees.
     */
    public Stack<IThirdModuleInterface> modules() {
        return ReflectionHelpers.getField(framework(), "modules");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches only the newest dialog and returns the first match in pre-order, or null if nothing
     * matches. With no dialog shown, `dialog()` is null and the call throws.
     */
    public static <T> T find(Class<T> type) {
        List<T> all = findAll(dialog().getWindow().getDecorView(), type);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The result is in pre-order, with the root first when it matches, and then each child's
     * subtree in child order.
     */
    public static <T> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    public static FullScreenContent content() {
        return find(FullScreenContent.class);
    }

    /** The event ids that reached the stat stand-ins. */
    public static List<String> stats() {
        // Ids come back in logging order, across all tests' logs under the tag in this run.
        List<String> ids = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBSStat"))
            ids.add(item.msg);
        return ids;
    }

    /**
     * Matches on content description. With no match, `get(0)` throws instead of returning null.
     */
    public static View described(String description) {
        ArrayList<View> views = new ArrayList<View>();
        dialog().getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }

    /**
     * The menu button is found by its description, so this works with or without a status bar
     * title.
     */
    public static void openMenu() {
        described("menuview").performClick();
        idle();
    }

    public static List<String> menuItems() {
        List<String> labels = new ArrayList<String>();
        for (Button item : findAll(find(FullScreenMenu.class), Button.class))
            labels.add(item.getText().toString());
        return labels;
    }

    /**
     * Clicks every button whose text equals the label and does nothing if none matches. It idles
     * in either case.
     */
    public static void tapMenuItem(String label) {
        for (Button item : findAll(find(FullScreenMenu.class), Button.class))
            if (item.getText().toString().equals(label))
                item.performClick();
        idle();
    }
}
