// Stand-in for the InMobi SDK (not served by the registries here): no ads are fetched.
// An interstitial is ready once loaded; show() puts up a toast.
package com.inmobi.monetization;

import android.app.Activity;
import android.widget.Toast;

public class IMInterstitial {
	public enum State { INIT, READY }

	private final Activity activity;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.activity = activity;
	}

	public void loadInterstitial() {
		// Goes straight to READY with no network load; InMobi reports READY only after one
		// finishes.
		state = State.READY;
	}

	public State getState() {
		return state;
	}

	public void show() {
		Toast.makeText(activity, "Interstitial ad", Toast.LENGTH_LONG).show();
	}
}
