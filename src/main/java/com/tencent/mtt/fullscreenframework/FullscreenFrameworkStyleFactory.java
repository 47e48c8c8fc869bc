/*
 * Turns a JSON style description into the framework's style objects. generateStyle reads the
 * top-level switches and delegates to generateStatusBar and generateFootBar. Those build plain
 * data holders whose public fields back the IFrameworkStyle getters. Missing keys fall back to
 * fixed defaults, and sizes given in dp are converted to pixels with DensityUtil before being
 * stored.
 */
package com.tencent.mtt.fullscreenframework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;
import com.tencent.mtt.fullscreenframework.utils.DensityUtil;
import com.tencent.tbs.common.resources.TBSResources;

import org.json.JSONObject;

public class FullscreenFrameworkStyleFactory {

	public static class FootBarStyle implements IFrameworkStyle.IFootBarStyle {
		public boolean bAutoHide = false;
		public Drawable mBackground = null;
		public int width = 0;
		public int height = 0;

		@Override
		public boolean autoHide() {
			return bAutoHide;
		}

		@Override
		public Drawable background() {
			return mBackground;
		}

		@Override
		public int height() {
			return height;
		}

		@Override
		public int width() {
			return width;
		}
	}

	public static class MenuStyle implements IFrameworkStyle.IMenuStyle {

		public Animation mExitingAnimation = null;
		public int height;
		public int itemHeight;
		public int itemWidth;
		public Drawable mBackground = null;
		public Drawable mItemBackground = null;
		public Drawable mMenuIcon = null;
		public Animation mShowingAnimation = null;
		public String mPartnerItemAction = null;
		public int textColor;
		public int textSize;
		public int width;

		@Override
		public Drawable background() {
			return mBackground;
		}

		@Override
		public Animation exitAnimation() {
			return mExitingAnimation;
		}

		@Override
		public int height() {
			return height;
		}

		@Override
		public Drawable itemBackground() {
			return mItemBackground;
		}

		@Override
		public int itemHeight() {
			return itemHeight;
		}

		@Override
		public int itemWidth() {
			return itemWidth;
		}

		@Override
		public Drawable menuIcon() {
			return mMenuIcon;
		}

		@Override
		public Animation showAnimation() {
			return mShowingAnimation;
		}

		@Override
		public int textColor() {
			return textColor;
		}

		@Override
		public int textSize() {
			return textSize;
		}

		@Override
		public int width() {
			return width;
		}

		@Override
		public String partnerItemAction() {
			return mPartnerItemAction;
		}
	}

	public static class StatusBarStyle implements IFrameworkStyle.IStatusBarStyle {
		public Drawable mBackground = null;
		public Drawable mBackIcon = null;
		public boolean bMenu = false;
		public int mHeight;
		public IFrameworkStyle.IMenuStyle mMenuStyle = null;
		public boolean bTitle = false;
		public String mTitle = null;
		public int titleColor = Color.BLACK;
		public boolean bBackBtn = false;

		@Override
		public Drawable backIcon() {
			return mBackIcon;
		}

		@Override
		public Drawable background() {
			return mBackground;
		}

		@Override
		public boolean hasBackBtn() {
			return bBackBtn;
		}

		@Override
		public boolean hasMenu() {
			return bMenu;
		}

		@Override
		public boolean hasTitle() {
			return bTitle;
		}

		@Override
		public int height() {
			return mHeight;
		}

		@Override
		public IFrameworkStyle.IMenuStyle menuStyle() {
			return mMenuStyle;
		}

		@Override
		public String title() {
			return mTitle;
		}

		@Override
		public int titleColor() {
			return titleColor;
		}
	}

	public static IFrameworkStyle.IFootBarStyle generateFootBar(JSONObject style) {
		FootBarStyle footBar = new FootBarStyle();
		footBar.bAutoHide = style.optBoolean("autohide", false);
		footBar.width = style.optInt("width", 0);
		// Unlike width, height has no explicit fallback, so optInt yields 0 when the key is
		// missing or not a number.
		footBar.height = style.optInt("height");
		String bgColor = style.optString("bgcolor", null);
		// Color.parseColor throws IllegalArgumentException on an unparsable string. generateStyle
		// catches it before setFootBar runs, so the foot bar stays unset.
		if (bgColor != null)
			footBar.mBackground = new ColorDrawable(Color.parseColor(bgColor));

		return footBar;
	}

	public static StatusBarStyle generateStatusBar(JSONObject style) {
		StatusBarStyle statusBar = new StatusBarStyle();
		statusBar.bBackBtn = style.optBoolean("backicon", false);
		// A failure loading the back icon is swallowed, leaving hasBackBtn true with a null
		// backIcon.
		try {
			if (statusBar.bBackBtn)
				statusBar.mBackIcon = TBSResources.getDrawable("x5_fullscreen_player_back");
		} catch (Exception e) {

		}

		statusBar.mTitle = style.optString("title", null);
		// An absent or empty title disables the title, and its text-color is then never read, so
		// titleColor stays black.
		statusBar.bTitle = !TextUtils.isEmpty(statusBar.mTitle);
		if (statusBar.bTitle) {
			String textColor = style.optString("text-color", null);
			if (textColor != null)
				statusBar.titleColor = Color.parseColor(textColor);
		}

		// The background is a gradient from colors[0] at the top to colors[1] at the bottom. With
		// no bgcolor object, it runs from black at alpha 140 of 255 to transparent; inside the
		// object, each missing end takes its own default.
		JSONObject bgColor = style.optJSONObject("bgcolor");
		int[] colors = new int[2];
		if (bgColor != null) {
			String from = bgColor.optString("from", "#9c000000");
			String to = bgColor.optString("to", "#00000000");

			colors[0] = Color.parseColor(from);
			colors[1] = Color.parseColor(to);
		} else {
			colors[0] = Color.argb(140, 0, 0, 0);
			colors[1] = Color.TRANSPARENT;
		}
		statusBar.mBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

		// Height is read in dp with a default of 48 and stored in pixels; the menu reuses this
		// pixel value as its own height.
		statusBar.mHeight = style.optInt("height", 48);
		statusBar.mHeight = DensityUtil.dp2px(statusBar.mHeight);

		// The menu is on unless the key is false. When no menu-style object is given, the else
		// branch builds a menu with the same values the parsed branch uses for missing keys.
		statusBar.bMenu = style.optBoolean("menu", true);
		if (statusBar.bMenu) {
			JSONObject menuJson = style.optJSONObject("menu-style");
			if (menuJson != null) {
				MenuStyle menuStyle = new MenuStyle();
				menuStyle.mMenuIcon = TBSResources.getDrawable("x5_fullscreen_player_menu");
				// optString without a fallback returns an empty string for a missing key, which is
				// why emptiness rather than null selects the white default.
				String menuBgColor = menuJson.optString("bgcolor");
				if (TextUtils.isEmpty(menuBgColor))
					menuStyle.mBackground = new ColorDrawable(Color.WHITE);
				else
					menuStyle.mBackground = new ColorDrawable(Color.parseColor(menuBgColor));

				// The menu button width is fixed at 44 dp and is never read from the JSON.
				menuStyle.width = DensityUtil.dp2px(44.0F);
				menuStyle.height = statusBar.mHeight;
				menuStyle.itemHeight = menuJson.optInt("item-height", 48);
				menuStyle.itemHeight = DensityUtil.dp2px(menuStyle.itemHeight);
				menuStyle.itemWidth = menuJson.optInt("item-width", 156);
				menuStyle.itemWidth = DensityUtil.dp2px(menuStyle.itemWidth);

				String textColor = menuJson.optString("text-color", "#FF242424");
				menuStyle.textColor = Color.parseColor(textColor);
				menuStyle.textSize = menuJson.optInt("text-size", 16);
				menuStyle.textSize = DensityUtil.dp2px(menuStyle.textSize);

				String menuItemBgColor = menuJson.optString("item-bgcolor");
				if (TextUtils.isEmpty(menuItemBgColor))
					menuStyle.mItemBackground = new ColorDrawable(Color.GRAY);
				else
					menuStyle.mItemBackground = new ColorDrawable(Color.parseColor(menuItemBgColor));

				statusBar.mMenuStyle = menuStyle;
				menuStyle.mPartnerItemAction = menuJson.optString("partner-item-action", null);
			} else {
				MenuStyle menuStyle = new MenuStyle();
				menuStyle.mMenuIcon = TBSResources.getDrawable("x5_fullscreen_player_menu");
				menuStyle.mBackground = new ColorDrawable(Color.WHITE);
				menuStyle.width = DensityUtil.dp2px(44.0F);
				menuStyle.height = statusBar.mHeight;
				menuStyle.itemHeight = DensityUtil.dp2px(48.0F);
				menuStyle.itemWidth = DensityUtil.dp2px(156.0F);
				menuStyle.textColor = 0xFF242424;
				menuStyle.textSize = DensityUtil.dp2px(16.0F);
				menuStyle.mItemBackground = new ColorDrawable(Color.GRAY);
				statusBar.mMenuStyle = menuStyle;
			}
		}

		return statusBar;
	}

	public static FullscreenFrameworkStyle generateStyle(JSONObject style) {
		FullscreenFrameworkStyle fs =new FullscreenFrameworkStyle();

		// Any exception ends parsing early and the style built so far is returned. A bad status
		// bar entry therefore leaves fullscreen and foot bar false, while a later foot bar failure
		// keeps the status bar and fullscreen settings.
		try {
			if (style.optBoolean("statusbar", false)) {
				JSONObject sbs = style.optJSONObject("status-bar-style");
				// The status bar stays disabled when the switch is on but status-bar-style is
				// missing.
				if (sbs != null) {
					fs.setStatusBar(generateStatusBar(sbs));
				}
			}

			fs.setFullScreen(style.optBoolean("fullscreen", false));

			if (style.optBoolean("footbar", false)) {
				JSONObject fbs = style.optJSONObject("footbar-style");
				// A missing footbar-style object makes generateFootBar throw a
				// NullPointerException, which the catch absorbs with the foot bar left disabled.
				fs.setFootBar(generateFootBar(fbs));
			}
		} catch (Exception e) {
		}

		return fs;
	}
}
