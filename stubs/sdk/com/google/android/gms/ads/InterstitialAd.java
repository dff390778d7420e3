// Stand-in for the AdMob SDK (not served by the registries here): no ads are fetched.
// An interstitial is loaded at once; show() puts up a toast.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
	private final Context context;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Marks loaded at once; AdMob loads over the network, with isLoaded turning true only later.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Toast.makeText(context, "Interstitial ad", Toast.LENGTH_LONG).show();
	}
}
