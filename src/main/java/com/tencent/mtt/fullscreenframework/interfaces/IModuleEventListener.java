/*
 * Module lifecycle and back-key callbacks; exit and back return booleans.
 */
package com.tencent.mtt.fullscreenframework.interfaces;

public interface IModuleEventListener {
	public boolean onExit();
	
	public void onPause();
	
	public void onResume();
	
	public boolean onBackEvent();
}
