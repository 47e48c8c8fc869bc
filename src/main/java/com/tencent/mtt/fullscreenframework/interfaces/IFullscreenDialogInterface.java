/*
 * A host-created full-screen dialog: a module registers for its events, controls its visibility
 * and adds views to its container.
 */
package com.tencent.mtt.fullscreenframework.interfaces;

import android.view.ViewGroup;

public interface IFullscreenDialogInterface {
	
	static final int FEATURE_FULLSCREEN = 1;
	static final int FEATURE_NO_TITLE = 2;
	
	void setModuleEventListener(IModuleEventListener listener);
	
	void show();
	
	void hide();
	
	void cancel();
	
	void dismiss();

	ViewGroup getContain();
}
