/*
 * Supplies the page being shared: URL, title, share text, a snapshot hook, a completion call and
 * the root view for the overlay.
 */
package com.tencent.mtt.fullscreenframework.share;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public interface IShareHolder {
	
	void getShareBitmap(Bitmap bitmapCapture, Runnable callBack);
	
	String getShareContent();
	
	String getUrl();
	
	String getTitle();

	
	void shareDone();
	
	void savePageToSdcard();
	
	FrameLayout getRootView();
}
