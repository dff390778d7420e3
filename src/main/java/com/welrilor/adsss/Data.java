/*
 * Parses and checks the ad settings JSON, read either from stored preferences or from a given
 * string. It exposes the network name, the adapter settings object and an expiry test.
 * Construction fails unless status is "1" and network and expire are non-empty, and callers use
 * this to test downloaded text before saving it.
 */
package com.welrilor.adsss;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {
	private String network = null;
	private String expire = null;
	private JSONObject data = null;
	
	public Data(Context context) throws JSONException, DataException {
		// nacitam string data z preferencies
		String dataString = DataString.getStringdata(context);
		
		// skonstruujem data
		createData(dataString);
	}
	
	public Data(String dataString) throws JSONException, DataException {
		
		// skonstruujem data
		createData(dataString);
	}
	
	
	private void createData(String dataString) throws JSONException, DataException {
		JSONObject jsonOnject = new JSONObject(dataString);
		// getString throws JSONException when a key is missing, so an absent status, network,
		// expire or data also makes construction fail.
		if (jsonOnject.getString("status").equals("1")) {
			// Status je v poriadku, nastavim si data
			network = jsonOnject.getString("network");
			if (network.equals("")) {
				throw new DataException("Network is empty value");
			}
			expire = jsonOnject.getString("expire");
			if (expire.equals("")) {
				throw new DataException("Expire is empty value");
			}
			data = jsonOnject.getJSONObject("data");
		} else {
			// status je neplatny, vyhodim exception
			throw new DataException("Status is not 1");

		}
	}

	public String getNetwork() {
		return network;
	}
	
	public String getExpire() {
		return expire;
	}
	
	public JSONObject getData() {
		return data;
	}

	/**
	 * Returns true when the expire day has passed or cannot be parsed, so a malformed value forces
	 * a refresh. The day is parsed as midnight local time, so the settings count as expired during
	 * that day itself.
	 */
	public boolean isExpire() {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Utils.myLog("now: " + now.toString());
		Date expire;
		try {
		     expire = sdf.parse(this.expire);
		} catch (ParseException e) {
		    e.printStackTrace();
		    Utils.myLog("isExpire - ParseException: " + e.getLocalizedMessage());
		    return true;
		}
		
		Utils.myLog("expire: " + expire.toString());
		
		return now.after(expire);
	}
	
	public class DataException extends Exception {
		public DataException(String string) {
		    super(string);
		}
	}
}
