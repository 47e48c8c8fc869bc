/*
 * Contract a pluggable module implements: it is initialised with the host's IFrameworkInterface
 * and arguments, reports its name and type, and is shown, hidden or closed.
 */
package com.tencent.mtt.fullscreenframework.interfaces;

import android.content.Context;
import android.os.Bundle;

public interface IThirdModuleInterface {
	
	final static int FRAME_TYPE_NONE              = 0;
	final static int FRAME_TYPE_LIVE_VIDEO        = 1;
	final static int FRAME_TYPE_FULLSCREEN_PAGE   = 2;
	final static int FRAME_TYPE_IMAGE_BROWSER     = 3;
	/**
	 * FRAME_TYPE_MAX is one past the last type value.
	 */
	final static int FRAME_TYPE_MAX               = 4;
	
	int getAPIVersion();
	
	int init(Context context, IFrameworkInterface framework, Bundle args);
	
	String getModuleName();
	
	int getModuleType();
	
	void show();
	
	void hide();
	
	void close();
	
	Object onMiscCallBack(String functionName, Bundle args);
}
