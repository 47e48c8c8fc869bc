/*
 * Converts dp values to whole pixels, reading the display density once and caching it.
 */
package com.tencent.mtt.fullscreenframework.utils;

import com.tencent.tbs.common.resources.TBSResources;

public class DensityUtil {
	private static float cachedDensity = -1;
	public static int dp2px(float dp) {
		// -1 marks the density as not read yet, so the resource lookup runs on the first call and
		// later calls reuse the value.
		if (cachedDensity == -1) {
			cachedDensity = TBSResources.getResourceContext().getResources().getDisplayMetrics().density;
		}

		// Rounds half up: density 1.5 and 11 dp give 16.5 + 0.5 = 17.
		return cachedDensity != -1 ? (int) (cachedDensity * dp + 0.5) : 0;
	}

}
