/*
 * Read-only style description for a full-screen frame. It says whether the frame is full screen,
 * and describes an optional status bar and foot bar, each exposed as a has-flag paired with a
 * style getter.
 */
package com.tencent.mtt.fullscreenframework.interfaces;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

public interface IFrameworkStyle {
	
	public interface IStatusBarStyle {
		
		int height();
		Drawable background();
		
		boolean hasTitle();
		String title();
		int titleColor();
		
		boolean hasBackBtn();
		Drawable backIcon();
		
		boolean hasMenu();
		/**
		 * Menu styling is reached only through the status bar style; the top-level interface has
		 * no menu getter.
		 */
		IMenuStyle menuStyle();
	}
	
	public interface IMenuStyle {
		
		int width();
		int height();
		Drawable background();
		Drawable menuIcon();
		String partnerItemAction();
		Animation showAnimation();
		Animation exitAnimation();
		
		int itemWidth();
		int itemHeight();
		int textSize();
		int textColor();
		
		Drawable itemBackground();
	}
	
	public interface IFootBarStyle {
		
		int width();
		int height();
		
		Drawable background();
		boolean autoHide();
	}
	
	boolean isFullScreen();
	
	boolean hasStatusBar();
	IStatusBarStyle statusBarStyle();
	
	boolean hasFootBar();
	IFootBarStyle footBarStyle();
	
	
}
