/*
 * Acts as the single entry point that starts fullscreen modules and keeps them on a stack whose
 * top is the module in front. startModule dispatches on an entry code. For the player, it closes
 * any fullscreen page on top, builds a player through FullscreenPlayerHelper, shows it and pushes
 * it. Modules report closing through doClose, which pops the stack and re-shows the module
 * beneath. When it is first built, the instance also initialises WebViewWrapper with the supplied
 * class loader, and it supplies dialogs and drawables to modules.
 */
package com.tencent.mtt.fullscreenframework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IFullscreenDialogInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;
import com.tencent.mtt.fullscreenframework.stat.StatManager;
import com.tencent.mtt.fullscreenframework.utils.WebViewWrapper;
import com.tencent.tbs.common.resources.TBSResources;

import dalvik.system.DexClassLoader;

import java.util.EmptyStackException;
import java.util.Stack;

public class FullscreenFramework implements IFrameworkInterface { //全屏的控制中心，入口
	private static FullscreenFramework instance = null;
	/**
	 * Open modules with the most recent on top; pushModule adds and popModule removes, so stack
	 * order is display order.
	 */
	private Stack<IThirdModuleInterface> modules = new Stack<IThirdModuleInterface>();

	private int startFullScreenPlayer(Context context, Bundle args, ValueCallback<Integer> callback) {
		if (modules.size() > 0) {
			IThirdModuleInterface currentModule = modules.peek();
			// only one fullscreen player at a time
			if (currentModule.getModuleType() == IThirdModuleInterface.FRAME_TYPE_FULLSCREEN_PAGE)
				currentModule.close();
		}

		// A null player means the helper failed, either because the context was null or because
		// init returned non-zero. In the init case the helper already sent init's code to the
		// callback, so the callback then also receives -2 below.
		IThirdModuleInterface player = FullscreenPlayerHelper.createFullScreenPlayer(context, args, this, callback);
		if (player != null) {
			player.show();
			pushModule(player);
			StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_SHOW);
			if (callback != null)
				callback.onReceiveValue(0);
			return 0;
		} else {
			if (callback != null)
				callback.onReceiveValue(-2);
			return -2;
		}
	}

	private void showTopModule() {
		try {
			// Re-shows whichever module is now on top after a pop; an empty stack is ignored.
			IThirdModuleInterface topModule = modules.peek();
			topModule.show();
		} catch (EmptyStackException e) {
		}
	}

	private void pushModule(IThirdModuleInterface module) {
		if (module != null)
			modules.push(module);
	}

	private int startThirdModule(Context context, Bundle args, ValueCallback<Integer> callback) {
		return 0;
	}

	private void popModule(IThirdModuleInterface module) {
		if (module == null)
			return;
		// Pops the top entry rather than searching for module, so a module closing through doClose
		// must be the one on top; the argument only screens out null.
		modules.pop();
		if (modules.size() > 0) {
			showTopModule();
		}
	}

	/**
	 * Lazily creates the shared instance. The context and loader matter only on the first call,
	 * and later calls return the same object whatever is passed.
	 */
	public static FullscreenFramework getInstance(Context context, DexClassLoader loader) {
		if (instance == null) {
			synchronized (FullscreenFramework.class) {
				if (instance == null) {
					instance = new FullscreenFramework(context, loader);
				}
			}
		}
		return instance;
	}

	private FullscreenFramework(Context context, DexClassLoader loader) {
		WebViewWrapper.getInstance().init(loader);
	}


	@Override
	public IFullscreenDialogInterface createDialog(Context context, int style) {
		IFullscreenDialogInterface dlg = null;
		// the FEATURE_FULLSCREEN bit requests a fullscreen dialog
		if ((style & IFullscreenDialogInterface.FEATURE_FULLSCREEN) != 0)
			dlg = new FullscreenFrameworkDialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		else
			dlg = new FullscreenFrameworkDialog(context, android.R.style.Theme_Dialog);

		return dlg;
	}

	@Override
	public void doClose(IThirdModuleInterface module) {
		popModule(module);
	}

	@Override
	public Drawable getDrawable(String name) {
		return TBSResources.getDrawable(name);
	}

	@Override
	public Object onMiscCallBack(String miscName, Bundle args) {
		return null;
	}

	/**
	 * Entry 2 starts the fullscreen player and entry 3 goes to startThirdModule. Any other entry
	 * sends -4 to the callback while the method itself returns -1.
	 */
	public int startModule(Context context, int entry, Bundle args, ValueCallback<Integer> callback) {
		int err = -1;
		switch (entry) {
			case 2:
				err = startFullScreenPlayer(context, args, callback);
				break;
			case 3:
				err = startThirdModule(context, args, callback);
				break;
			default:
				if (callback != null)
					callback.onReceiveValue(-4);
				break;
		}

		return err;
	}

	public int stopModule(int did, ValueCallback<Integer> callback) {
		return 0;
	}

	@Override
	public int getAPIVersion() {
		return 1;
	}
}
