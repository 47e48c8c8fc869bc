/*
 * Wraps an Android Dialog as a full-window, title-less host whose content is one FrameLayout that
 * modules fill through getContain. The constructor styles the window first and installs the
 * container second, because the window feature request must come before content is set. Closing
 * goes through onDialogExit from two paths: the decor view detaching, and a confirmed double back
 * press. That method hands the exit to the registered IModuleEventListener or, with none
 * registered, dismisses the dialog itself.
 */
package com.tencent.mtt.fullscreenframework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.mtt.fullscreenframework.interfaces.IFullscreenDialogInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IModuleEventListener;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;

public class FullscreenFrameworkDialog implements IFullscreenDialogInterface { // fullscreen dialog

	private IModuleEventListener eventListener;
	private MDialog dialog;
	private FrameLayout container;
	private Context context = null;
	private IThirdModuleInterface module;
	/**
	 * Set on the first exit and never cleared, so each instance runs its exit handling at most
	 * once even when both exit paths fire.
	 */
	private boolean exiting;

	public FullscreenFrameworkDialog(Context context) {
		this(context, 0);
	}

	public FullscreenFrameworkDialog(Context context, int style) {
		this.context = context;
		setupWindow(style);
		setupContentView();
	}

	/**
	 * setup contain view
	 */
	private void setupContentView() {
		if (container == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container = new FrameLayout(context);
			container.setLayoutParams(params);

			dialog.getWindow().setContentView(container);

			// Detaching the decor view also counts as an exit, so the listener hears about the
			// window going away even when it was not closed through the back key.
			dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {

				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					onDialogExit();
				}
			});

		}
	}

	@SuppressLint("InlinedApi")
	private void setupWindow(int style) {
		dialog = new MDialog(context, style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		attr.dimAmount = 0.75f;

		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		attr.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(attr);
	}

	private void onDialogExit() {
		if (!exiting) {
			exiting = true;
			if (eventListener != null)
				eventListener.onExit();
			else
				dismiss();
		}
	}

	@Override
	public void cancel() {
		dialog.cancel();
	}

	@Override
	public void dismiss() {
		// Any exception thrown while dismissing is swallowed, so callers never see a failure from
		// this method.
		try{
			dialog.dismiss();
		}catch (Exception e){
		}
	}

	@Override
	public ViewGroup getContain() {
		return container;
	}

	public IThirdModuleInterface getModule() {
		return module;
	}

	@Override
	public void hide() {
		dialog.hide();
	}

	public void setModule(IThirdModuleInterface module) {
		this.module = module;
	}

	@Override
	public void setModuleEventListener(
			IModuleEventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public void show() {

		dialog.show();
	}

	public class MDialog extends Dialog {
		private long last_time = 0;
		private int exit_interval = 3000;

		public MDialog(Context context) {
			super(context);
		}

		public MDialog(Context context, int style) {
			super(context, style);
		}

		@Override
		public void onBackPressed() {
			// A back press goes to the listener first, and the double-press rule applies only if
			// the listener returns false. A press more than exit_interval ms after the recorded
			// time shows a toast asking to press again and records the new time; a press within
			// that window exits. Example: presses at t and t+1200 exit, while presses at t and
			// t+3500 show the toast twice. Because last_time starts at 0, the first press always
			// shows the toast.
			boolean handled = false;
			if (eventListener != null)
				handled = eventListener.onBackEvent();

			if (!handled) {
				long now_time = System.currentTimeMillis();
				if (now_time - last_time > exit_interval) {
					last_time = now_time;
					Toast.makeText(getContext(), "再按一次退出!", Toast.LENGTH_SHORT).show();
				} else {
					onDialogExit();
				}
			}
		}
	}
}
