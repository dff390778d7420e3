/*
 * Adapter for the "none" network. It overrides nothing, so every hook Adsss calls is an inherited
 * empty method and no ad appears.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

public class AdNone extends AdAbstract {

	public AdNone(Context context, JSONObject data, ViewGroup bannerLayout) {
		super(context, data, bannerLayout);
	}

	// Prazdna trieda, ktora sa vytvori, ked sa v datach nacita hodnota none na kluci network

}
