/*
 * Host services a pluggable module can call: API version, drawables by string id, dialog creation,
 * closing a module and a generic callback.
 */
package com.tencent.mtt.fullscreenframework.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public interface IFrameworkInterface {
	
	int getAPIVersion();
	
	Drawable getDrawable(String resId);
	
	IFullscreenDialogInterface createDialog(Context context, int feature);
	
	void doClose(IThirdModuleInterface module);
	
	Object onMiscCallBack(String functionName, Bundle args);
}
