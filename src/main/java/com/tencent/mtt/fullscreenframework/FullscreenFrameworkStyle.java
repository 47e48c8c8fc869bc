/*
 * Holds the on/off switches and sub-styles for the status bar, foot bar and fullscreen mode, which
 * the style factory fills in and modules read through IFrameworkStyle.
 */
package com.tencent.mtt.fullscreenframework;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;

public class FullscreenFrameworkStyle implements IFrameworkStyle {
	private boolean statusBarEnabled = false;
	private boolean fullScreenEnabled = false;
	private boolean footBarEnabled = false;
	private IStatusBarStyle statusBarStyle;
	private IFootBarStyle footBarStyle;

	@Override
	public IFootBarStyle footBarStyle() {
		return footBarStyle;
	}

	@Override
	public boolean hasFootBar() {
		return footBarEnabled;
	}

	@Override
	public boolean hasStatusBar() {
		return statusBarEnabled;
	}

	@Override
	public boolean isFullScreen() {
		return fullScreenEnabled;
	}

	public void setFootBar(IFootBarStyle style) {
		// Enables the foot bar even when style is null, so hasFootBar can be true while
		// footBarStyle returns null; setStatusBar behaves the same way.
		footBarEnabled = true;
		footBarStyle = style;
	}

	public void setFullScreen(boolean enabled) {
		fullScreenEnabled = enabled;
	}

	public void setStatusBar(IStatusBarStyle style) {
		statusBarEnabled = true;
		statusBarStyle = style;
	}

	@Override
	public IStatusBarStyle statusBarStyle() {
		return statusBarStyle;
	}
}
