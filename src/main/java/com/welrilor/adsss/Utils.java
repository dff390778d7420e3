/*
 * Helpers for logging, a blocking HTTP GET, and building the datapoint request URL from config and
 * package info. Also holds a background refresh that saves only valid replies, and package
 * metadata lookups that return 0 or an empty string on failure.
 */
package com.welrilor.adsss;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {

	public static void myLog(String message) {
		Log.v("MY", message);
	}

	/**
	 * Pripoji sa na danu URL a vrati HTML kod stranky
	 */
	public static String getUrlContent(String url)
			throws ClientProtocolException, IOException {
		// This is a blocking call, so it must run off the UI thread, as both callers here do.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		ResponseHandler<String> resHandler = new BasicResponseHandler();
		// BasicResponseHandler returns the body as a string and throws HttpResponseException for
		// status codes of 300 or more.
		String page = httpClient.execute(httpGet, resHandler);
		return page;
	}

	public static String getDatapointUrl(Context context) {
		// Vytvorim si LINK
		String url = Config.DATAPOINT_BASE_URL;
		// For example, with versionCode 12 the base gets
		// group=offlinemap&appid=<package>&support_networks=none,admob,inmobi,airpush&app_ver=12&client_ver=1
		// appended.
		url += "group=" + Config.GROUP + "&";
		url += "appid=" + Utils.getAppPackageName(context) + "&";
		url += "support_networks=" + Config.SUPPORT_NETWORKS + "&";
		url += "app_ver=" + Utils.getAppVersionCode(context) + "&";
		url += "client_ver=" + Config.CLIENT_VER;

		return url;
	}

	/**
	 * Returns at once. The new string is saved only if Data accepts it, so the current settings
	 * stay in place until a valid reply arrives.
	 */
	public static void updateData(final Context context) {
		final String datapointUrl = getDatapointUrl(context);
		
		// Spustim thread, ktory komunikuje s internetom
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Spusti komunikaciu s internetom
					Utils.myLog("Idem pripojit na datapoint");
					String datastring = Utils.getUrlContent(datapointUrl);
					Utils.myLog("Odpoved z datapointu: " + datastring);

					// ak nenastala vynimka, tak data asi v poriadku
					new Data(datastring);

					// Ulozim stringdata do preferencies
					DataString.setStringdata(context, datastring);
				} catch (Exception e) {
					e.printStackTrace();
					Utils
					.myLog("Adsss.getDatastring vratila vynimku: "
							+ e.getLocalizedMessage());
				}
			}
		});

		thread.start();
	}

	/**
	 * @return Return the current verzia aplikacie v ciselnom tvare
	 */
	public static int getAppVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int app_version = 0;
		try {
			app_version = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return app_version;
	}

	/**
	 * @return Return the verzia aplikacie v textovom tvare
	 */
	public static String getAppVersionName(Context context) {
		String app_version = "";
		try {
			app_version = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return app_version;
	}

	/**
	 * @return Return the nazov aplikacie unikatny v GooglePlay
	 */
	public static String getAppPackageName(Context context) {
		String app_package = "";
		try {
			// Looks up the app's own package, so this normally returns context.getPackageName();
			// the empty default covers a failed lookup.
			app_package = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return app_package;
	}
}
