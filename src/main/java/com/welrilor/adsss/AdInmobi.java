/*
 * Adapter for the InMobi SDK. eventOnCreate initializes the SDK with the banner ID. Creating the
 * banner adds an IMBanner at the bottom-right of the container, and creating the interstitial
 * starts a load that eventInterstitialShow shows once it is ready. The context must be an
 * Activity.
 */
package com.welrilor.adsss;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInmobi extends AdAbstract {

	private Context context = null;
	private JSONObject data = null;
	private ViewGroup bannerLayout = null;
	private IMInterstitial interstitial = null;
	/**
	 * Left empty if the key is missing; the constructor only logs the error.
	 */
	private String bannerUnitId = "";
	private String interstitialUnitId = "";

	public AdInmobi(Context context, JSONObject data, ViewGroup bannerLayout) {
		super(context, data, bannerLayout);
		this.context = context;
		this.data = data;
		this.bannerLayout = bannerLayout;
		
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
	public void eventOnCreate() {
		// Adsss calls this before any banner or interstitial hook, so the SDK is set up before
		// those objects are built.
		InMobi.initialize(context, bannerUnitId);
		
	}

	@Override
	public void eventBannerOnCreate() {
		IMBanner banner = new IMBanner((Activity) context, bannerUnitId, 15);
		banner.setRefreshInterval(15);
		// Add the banner to the view hierarchy
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerLayout.addView(banner, rlParam);
	}

	@Override
	public void eventInterstitialOnCreate() {
		interstitial = new IMInterstitial((Activity) context,
				interstitialUnitId);
		interstitial.loadInterstitial();
	}

	@Override
	public void eventInterstitialShow() {
		// A show request made before the load has finished is dropped, not queued.
		if (interstitial.getState() == IMInterstitial.State.READY) {
			interstitial.show();
		}
	}

}
