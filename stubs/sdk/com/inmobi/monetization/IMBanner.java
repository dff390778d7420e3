// Stand-in for the InMobi SDK (not served by the registries here): no ads are fetched.
// A banner is a plain view that shows the word "Ad".
package com.inmobi.monetization;

import android.app.Activity;
import android.widget.TextView;

public class IMBanner extends TextView {
	/**
	 * Ignores its arguments and never requests a banner.
	 */
	public IMBanner(Activity activity, String appId, int adSize) {
		super(activity);
		setText("Ad");
	}

	public void setRefreshInterval(int seconds) {
	}
}
