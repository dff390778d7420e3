/*
 * Keeps the raw settings JSON in a private preferences file under one key. Reads return the
 * built-in default when nothing has been saved yet, and the stored value can be reset to that
 * default.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.content.SharedPreferences;

public class DataString {
	private static final String PREFERENCES_NAME = "adsss.data";
	private static final String PREFERENCES_STRINGDATA = "adsss.data.stringdata";
	
	private static SharedPreferences getSharedPreferencesObj(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getStringdata(Context context) {
		SharedPreferences preferences = getSharedPreferencesObj(context);
		// Nacitam z preferencies data
		String stringdata = preferences.getString(PREFERENCES_STRINGDATA, Config.DEFAULT_STRINGDATA);
		return stringdata;
	}
	
	public static void setStringdata(Context context, String stringdata) {
		SharedPreferences preferences = getSharedPreferencesObj(context);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		preferencesEditor.putString(PREFERENCES_STRINGDATA,	stringdata);
		// commit writes synchronously and blocks the calling thread until the value is saved.
		preferencesEditor.commit();
	}
	
	public static void resetStringdata(Context context) {
		setStringdata(context,Config.DEFAULT_STRINGDATA);
	}


}
