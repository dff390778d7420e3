/*
 * Entry point driven by the host activity. The constructor loads the stored ad settings, starts a
 * background refresh if they have expired, and picks one adapter by network name. The event
 * methods then pass lifecycle calls to that adapter. Banner hooks run only when there is a
 * container, and interstitial hooks only when the flag allows them.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

public class Adsss {
	private Data data = null;
	private AdAbstract ad = null;
	private Context context = null;
	private ViewGroup bannerLayout = null;
	private boolean allowBanner = false;
	private boolean allowInterstitial = false;

	public Adsss(Context context, ViewGroup bannerLayout,
			boolean allowInterstitial) {
		this.context = context;
		this.bannerLayout = bannerLayout;
		this.allowInterstitial = allowInterstitial;
		
		// A null container means the banner hooks never run, so no adapter adds a view to null.
		if (bannerLayout == null) {
			allowBanner = false;
		} else {
			allowBanner = true;
		}
			
		prepareData();
	}

	private void prepareData() {
	
		getData();
		// The refresh runs on another thread and only saves new settings. This instance keeps the
		// adapter chosen from the old data, and a new network takes effect the next time Adsss is
		// built.
		if (data.isExpire()) {
			Utils.updateData(this.context);
		}
	}
	

	private void getData() {
		try {
			data = new Data(context);
		} catch (Exception e) {
			e.printStackTrace();
			// The stored string failed to parse or validate, so it is overwritten with the
			// built-in default and parsing is tried once more.
			DataString.resetStringdata(context);
			
			// Zopakujem udalost, TU musi vzniknut nova data bez vynimky
			try {
				data = new Data(context);
			} catch (Exception e2) {
				e2.printStackTrace();
				Utils
				.myLog("TOTAL CHYBA: DEFAULT_STRINGDATA je zle nastavene; "
						+ e.getLocalizedMessage());	
			}
		}
		
		prepareAd();
	}

	private void prepareAd() {
		String network = data.getNetwork();
		JSONObject adData = data.getData();
		// For example, network "inmobi" gives AdInmobi, while an unlisted name such as "foo" falls
		// back to AdAdmob.
		if (network.equals("none")) {
			ad = new AdNone(context, adData, bannerLayout);
		} else if (network.equals("admob")) {
			ad = new AdAdmob(context, adData, bannerLayout);
		} else if (network.equals("inmobi")) {
			ad = new AdInmobi(context, adData, bannerLayout);
		} else if (network.equals("airpush")) {
			ad = new AdAirpush(context, adData, bannerLayout);

		} else {
			// Neznama siet, pouzijem admob
			ad = new AdAdmob(context, adData, bannerLayout);
		}
	}

	public void eventOnCreate() {
		// Strat create vsetkych sieti
		ad.eventOnCreate();

		if (allowBanner) {
			ad.eventBannerOnCreate();
		}

		if (allowInterstitial) {
			ad.eventInterstitialOnCreate();
		}
	}

	public void eventOnResume() {
		// Strat resume vsetkych sieti
		ad.eventOnResume();

		if (allowBanner) {
			ad.eventBannerOnResume();
		}

		if (allowInterstitial) {
			ad.eventInterstitialOnResume();
		}
	}

	public void eventOnPause() {
		// Strat pause vsetkych sieti
		ad.eventOnPause();

		if (allowBanner) {
			ad.eventBannerOnPause();
		}

		if (allowInterstitial) {
			ad.eventInterstitialOnPause();
		}
	}

	public void eventOnDestroy() {
		// Strat destroy vsetkych sieti
		ad.eventOnDestroy();

		if (allowBanner) {
			ad.eventBannerOnDestroy();
		}

		if (allowInterstitial) {
			ad.eventInterstitialOnDestroy();
		}
	}

	public void eventShowInterstitial() {
		if (allowInterstitial) {
			ad.eventInterstitialShow();
		}
	}
}
