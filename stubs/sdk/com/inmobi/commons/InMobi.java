// Stand-in for the InMobi SDK (not served by the registries here): no ads are fetched.
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
	/**
	 * Ignores its arguments and sets up nothing.
	 */
	public static void initialize(Context context, String appId) {
	}
}
