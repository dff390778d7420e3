// Stand-in for the Airpush SDK (not served by the registries here): no ads are fetched.
// The smartwall is cached by runSmartWallAd(); runCachedAd() puts it up as a toast.
package com.glgxxp.knfcok211513;

import android.app.Activity;
import android.widget.Toast;

public class Prm {
	private boolean cached = false;

	public Prm(Activity activity, AdListener listener, boolean caching) {
	}

	/**
	 * Marks an ad cached at once without fetching; the listener is never called.
	 */
	public void runSmartWallAd() {
		cached = true;
	}

	public void runCachedAd(Activity activity, AdListener.AdType adType) throws Exception {
		if (!cached) {
			throw new Exception("No ad cached");
		}
		Toast.makeText(activity, "Smartwall ad", Toast.LENGTH_LONG).show();
	}
}
