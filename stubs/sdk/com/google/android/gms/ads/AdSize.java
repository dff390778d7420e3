// Stand-in for the AdMob SDK (not served by the registries here): no ads are fetched.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no dimensions, unlike AdMob's 320 by 50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
