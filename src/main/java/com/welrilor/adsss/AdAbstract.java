/*
 * Base class for the ad-network adapters. It stores the context, the settings and the banner
 * container, and gives every lifecycle hook an empty body. A subclass overrides only the hooks its
 * network needs, and Adsss can call any hook on any adapter.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

public class AdAbstract {


	/**
	 * Private, so each subclass keeps its own copies of these three values and sets them again in
	 * its constructor.
	 */
	private Context context = null;
	private JSONObject data = null;
	private ViewGroup bannerLayout = null;

	public AdAbstract(Context context, JSONObject data, ViewGroup bannerLayout) {
		this.context = context;
		this.data = data;
		this.bannerLayout = bannerLayout;
		
	}
	

	public void eventOnCreate() {
	
		return;
	}	

	public void eventBannerOnCreate() {
		
		return;
	}	

	public void eventInterstitialOnCreate() {
		
		return;
	}	
	

	public void eventOnResume() {
	
		return;
	}	

	public void eventBannerOnResume() {
		
		return;
	}	

	public void eventInterstitialOnResume() {
		
		return;
	}	
	

	public void eventOnPause() {
	
		return;
	}	

	public void eventBannerOnPause() {
		
		return;
	}	

	public void eventInterstitialOnPause() {
		
		return;
	}	
	

	public void eventOnDestroy() {
	
		return;
	}	

	public void eventBannerOnDestroy() {
		
		return;
	}	

	public void eventInterstitialOnDestroy() {
		
		return;
	}	
	public void eventInterstitialShow() {
		
		return;
	}	
	
}
