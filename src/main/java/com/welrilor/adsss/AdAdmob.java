/*
 * Adapter for Google Mobile Ads. It reads the banner and interstitial unit IDs from the settings,
 * adds a bottom-right banner to the container when the banner is created, and loads an
 * interstitial when the interstitial is created. Banner pause, resume and destroy are passed on to
 * the AdView. eventInterstitialShow uses the object made by eventInterstitialOnCreate, so that
 * hook must run first.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAdmob extends AdAbstract {

	private Context context = null;
	private JSONObject data = null;
	private ViewGroup bannerLayout = null;
	/**
	 * Stays empty when the key is missing, because the constructor only logs the JSONException.
	 */
	private String bannerUnitId = "";
	private String interstitialUnitId = "";
   private AdView adView = null;
   private InterstitialAd interstitial = null;
   
	public AdAdmob(Context context, JSONObject data,	ViewGroup bannerLayout) {
		super(context, data, bannerLayout) ;
		this.context = context;
		this.data = data;
		this.bannerLayout = bannerLayout;
		
		// Each key is read in its own try, so a missing banner ID does not stop the interstitial
		// ID from being read.
		try {
			bannerUnitId = this.data.getString("banner");
		} catch (JSONException e) {
			Utils.myLog("Banner unit ID nezistene");
			e.printStackTrace();
		}
		
		try {
			interstitialUnitId = this.data.getString("interstitial");
		} catch (JSONException e) {
			Utils.myLog("Interstitial unit ID nezistene");
			e.printStackTrace();
		}

	}


	@Override
	public void eventBannerOnCreate() {
		// Create an ad.
	   adView = new AdView(context);
	   adView.setAdSize(AdSize.BANNER);
	   adView.setAdUnitId(bannerUnitId);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Together with the next rule, this pins the banner to the bottom-right corner of the
		// container.
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerLayout.addView(adView, rlParam);
	
		// Create an ad request. Check your logcat output for the hashed device ID
		// to get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		                          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		                          .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		                          .build();
		
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void eventInterstitialOnCreate() {
	    interstitial = new InterstitialAd(context);
	    interstitial.setAdUnitId(interstitialUnitId);
	   
	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	   
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);

	}

	@Override
	public void eventBannerOnResume() {
		// adView is still null if no banner was created, and then these hooks do nothing.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void eventBannerOnPause() {
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void eventBannerOnDestroy() {
		//Destroy to free up system resources.
		if (adView != null) {
		      adView.destroy();
		 }
	}
	
	public void eventInterstitialShow() {
		// Shows the ad only after the load started in eventInterstitialOnCreate has finished; a
		// call made before that is dropped, not queued.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}
}
