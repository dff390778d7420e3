/*
 * Constants shared by the package: the parts of the datapoint request URL, the fallback settings
 * JSON, and the activity opened after the update screen.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.content.Intent;

import sk.veltanex.map.indiana.AktualizaciaActivity;

public class Config {
	// Datapoint base URL
	static public final String DATAPOINT_BASE_URL = "http://service.datapoint.example/datapoint/ad/android/getdata?";

	// Verzia klientskeho API
	static public final int CLIENT_VER = 1;

	// Skupiny aplikacii
	static public final String GROUP = "offlinemap";

	/**
	 * Sent as support_networks in the request; the names match the ones prepareAd in Adsss
	 * recognises.
	 */
	static public final String SUPPORT_NETWORKS = "none,admob,inmobi,airpush";

	static public final String DEFAULT_STRINGDATA = "{\"status\":\"1\",\"network\":\"admob\",\"data\":{\"banner\":\"ca-app-pub-XXXXXXXXXXXXXXXX\\/BANNER_AD_UNIT_ID\",\"interstitial\":\"ca-app-pub-XXXXXXXXXXXXXXXX\\/INTERSTITIAL_AD_UNIT_ID\"},\"expire\":\"2000-01-01\"}";
	static public Intent getMainIntent(Context context) {
		return new Intent(context, AktualizaciaActivity.class);
	}
}
