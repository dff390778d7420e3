// Stand-in for the Airpush SDK (not served by the registries here): no ads are fetched.
// A banner is a plain view that shows the word "Ad".
package com.glgxxp.knfcok211513;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * Every argument is ignored and no banner is requested.
	 */
	public AdView(Activity activity, String placement, String adType, boolean test, boolean cache, String animation) {
		super(activity);
		setText("Ad");
	}
}
