/*
 * Builds and initialises a fullscreen player module, ensuring its arguments carry a style, and
 * returns null when creation fails.
 */
package com.tencent.mtt.fullscreenframework;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.tencent.mtt.FullScreenPlayer.FullScreenPlayer;
import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;

public class FullscreenPlayerHelper {
	/**
	 * Style used when args carry none: fullscreen, with a status bar that shows a back icon.
	 */
	public static final String DEFAULT_STYLE = "{'fullscreen':true, 'statusbar':true, 'status-bar-style':{'backicon':true}}";

	public static IThirdModuleInterface createFullScreenPlayer(Context context, Bundle args, IFrameworkInterface fw,
			ValueCallback<Integer> callback) {
		IThirdModuleInterface fp = null;

		do {
			if (context == null)
				break;

			if (args == null)
				args = new Bundle();

			String style = args.getString("style");
			// The default is written back into args, which may be the caller's Bundle, so init
			// finds a style under the same key.
			if (style == null) {
				style = DEFAULT_STYLE;
				args.putString("style", style);
			}

			fp = new FullScreenPlayer();
			int err = fp.init(context, fw, args);
			// A non-zero init result is reported through the callback and the player is discarded,
			// so the caller receives null.
			if (err != 0) {
				if (callback != null)
					callback.onReceiveValue(err);
				fp = null;
				break;
			}
		} while (false);

		return fp;
	}
}
