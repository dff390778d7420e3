/*
 * Adapter for the com.glgxxp.knfcok211513 SDK. Creating the banner adds that SDK's AdView at the
 * bottom-right of the container. Creating the interstitial builds a Prm and starts its smart-wall
 * ad, and eventInterstitialShow later asks the same Prm for a cached one. The context must be an
 * Activity, since every SDK call casts it.
 */
package com.welrilor.adsss;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.glgxxp.knfcok211513.AdListener;
import com.glgxxp.knfcok211513.AdView;
import com.glgxxp.knfcok211513.Prm;

import org.json.JSONObject;

public class AdAirpush extends AdAbstract {

	private Context context = null;
	private JSONObject data = null;
	private ViewGroup bannerLayout = null;
	/**
	 * Static, so all instances share it and each eventInterstitialOnCreate replaces it; it is null
	 * until that hook runs.
	 */
	static Prm air = null;

	public AdAirpush(Context context, JSONObject data,	ViewGroup bannerLayout) {
		super(context, data, bannerLayout) ;
		this.context = context;
		this.data = data;
		this.bannerLayout = bannerLayout;
	}

	@Override
	public void eventBannerOnCreate() {
		AdView mAdView = new AdView((Activity)context, "inappad", "interstitial", false, false, "left_to_right");
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerLayout.addView(mAdView, rlParam);
	}

	@Override
	public void eventInterstitialOnCreate() {
		air = new Prm((Activity)context, null, true);
	
		air.runSmartWallAd();
	}

	@Override
	public void eventInterstitialShow() {
		// Any exception from the SDK is logged and swallowed, so a failed show never reaches the
		// caller.
		try {
			air.runCachedAd((Activity)context, AdListener.AdType.smartwall);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.myLog("AdAirpush > eventInterstitialShow > runCachedAd Exception: "
					+ e.getLocalizedMessage());
		}
	}
}
