/*
 * Checks `FullscreenFrameworkStyleFactory.generateStyle` against JSON styles under the xhdpi
 * qualifier, where one dp is two pixels. The tests cover status bar fields, their defaults and
 * their dp-to-pixel scaling, the foot bar, and how parsing ends at a bad colour. Each style string
 * is lenient JSON that `org.json` accepts with unquoted keys and single quotes. The
 * `cachedDensity` field of `DensityUtil` is reset around every test so that scaling reads this
 * test's density.
 */
package com.tencent.mtt.fullscreenframework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;
import com.tencent.mtt.fullscreenframework.utils.DensityUtil;
import com.tencent.tbs.common.resources.TBSResources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/** Styles from JSON, sizes in dp at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FullscreenFrameworkStyleFactoryTest {

    /**
     * Runs both before and after each test. No test sees a density or resource context left over
     * from another test.
     */
    @Before
    @After
    public void resetDensity() {
        TBSResources.setResourceContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(DensityUtil.class, "cachedDensity", -1f);
    }

    /**
     * `JSONObject` throws on malformed text, so a failure here is a JSON error and not a style
     * error.
     */
    private static FullscreenFrameworkStyle style(String json) throws Exception {
        return FullscreenFrameworkStyleFactory.generateStyle(new JSONObject(json));
    }

    private static int color(Object drawable) {
        return ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void statusBarWithTitleGradientAndMenuStyle() throws Exception {
        FullscreenFrameworkStyle style = style("{fullscreen:true, statusbar:true, 'status-bar-style':{backicon:true,"
                + " title:'News', 'text-color':'#FF00FF00', bgcolor:{from:'#FFFF0000', to:'#FF0000FF'}, height:50,"
                + " 'menu-style':{bgcolor:'#FF111111', 'item-width':100, 'item-height':40, 'text-color':'#FF222222',"
                + " 'text-size':10, 'item-bgcolor':'#FF333333', 'partner-item-action':'http://partner.example/'}}}");
        assertTrue(style.isFullScreen());
        assertTrue(style.hasStatusBar());
        assertFalse(style.hasFootBar());
        IFrameworkStyle.IStatusBarStyle bar = style.statusBarStyle();
        assertTrue(bar.hasTitle());
        assertEquals("News", bar.title());
        assertEquals(0xFF00FF00, bar.titleColor());
        assertArrayEquals(new int[] {Color.RED, Color.BLUE}, ((GradientDrawable) bar.background()).getColors());
        // Status bar height is in dp: 50 at density 2 gives 100 px.
        assertEquals(100, bar.height());
        assertTrue(bar.hasBackBtn());
        assertNotNull("back icon found by name", bar.backIcon());

        IFrameworkStyle.IMenuStyle menu = bar.menuStyle();
        assertTrue(bar.hasMenu());
        assertNotNull("menu icon found by name", menu.menuIcon());
        // The menu's own width and height are not set in the JSON. They come out as 88 and 100,
        // and the height matches the status bar's 100.
        assertEquals(88, menu.width());
        assertEquals(100, menu.height());
        // Menu item sizes and the text size scale as well: 100→200, 40→80, 10→20.
        assertEquals(200, menu.itemWidth());
        assertEquals(80, menu.itemHeight());
        assertEquals(20, menu.textSize());
        assertEquals(0xFF222222, menu.textColor());
        assertEquals(0xFF111111, color(menu.background()));
        assertEquals(0xFF333333, color(menu.itemBackground()));
        assertEquals("http://partner.example/", menu.partnerItemAction());
    }

    @Test
    public void statusBarDefaults() throws Exception {
        IFrameworkStyle.IStatusBarStyle bar = style("{statusbar:true, 'status-bar-style':{title:''}}").statusBarStyle();
        // An empty title string counts the same as a missing one.
        assertFalse("an empty title is no title", bar.hasTitle());
        assertFalse(bar.hasBackBtn());
        assertNull(bar.backIcon());
        // Default bar height is 96 px, which is 48 dp at this density. The default background is a
        // gradient from black with alpha 140 to transparent.
        assertEquals(96, bar.height());
        assertArrayEquals(new int[] {Color.argb(140, 0, 0, 0), Color.TRANSPARENT}, ((GradientDrawable) bar.background()).getColors());
        IFrameworkStyle.IMenuStyle menu = bar.menuStyle();
        assertEquals(96, menu.itemHeight());
        assertEquals(312, menu.itemWidth());
        assertEquals(32, menu.textSize());
        assertEquals(0xFF242424, menu.textColor());
        assertNull(menu.partnerItemAction());

        // `menu:false` removes the menu style altogether.
        assertNull(style("{statusbar:true, 'status-bar-style':{menu:false}}").statusBarStyle().menuStyle());
        // Setting `statusbar:true` alone is not enough; without a `status-bar-style` object the
        // style has no status bar.
        assertFalse("no status-bar-style, no status bar", style("{statusbar:true}").hasStatusBar());
    }

    @Test
    public void footBar() throws Exception {
        IFrameworkStyle.IFootBarStyle foot = style("{footbar:true, 'footbar-style':{height:30, width:200, bgcolor:'#FF00FF00', autohide:true}}").footBarStyle();
        // Unlike the status bar, foot bar height and width are used as given: 30 stays 30 at
        // density 2.
        assertEquals(30, foot.height());
        assertEquals(200, foot.width());
        assertEquals(0xFF00FF00, color(foot.background()));
        assertTrue(foot.autoHide());
        assertFalse("no footbar-style, no foot bar", style("{footbar:true}").hasFootBar());
    }

    @Test
    public void badColourStopsParsingAndKeepsWhatWasBuilt() throws Exception {
        // The bad `text-color` inside the status bar stops parsing. No status bar is set, and
        // `fullscreen` is not set either, though it comes first in the JSON, so the flags are
        // applied after the status bar is built.
        FullscreenFrameworkStyle early = style("{fullscreen:true, statusbar:true, 'status-bar-style':{title:'x', 'text-color':'nonsense'},"
                + " footbar:true, 'footbar-style':{height:30}}");
        assertFalse(early.hasStatusBar());
        assertFalse(early.isFullScreen());
        assertFalse(early.hasFootBar());

        // Here the malformed `bgcolor` is in the foot bar. The status bar and fullscreen flag are
        // already kept, and only the foot bar is lost.
        FullscreenFrameworkStyle late = style("{fullscreen:true, statusbar:true, 'status-bar-style':{},"
                + " footbar:true, 'footbar-style':{bgcolor:'#12'}}");
        assertTrue(late.hasStatusBar());
        assertTrue(late.isFullScreen());
        assertFalse(late.hasFootBar());
    }
}
