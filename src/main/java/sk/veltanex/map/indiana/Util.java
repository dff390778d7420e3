/*
 * Small static helpers: a connectivity check, long toasts, and verbose logging under one fixed
 * tag.
 */
package sk.veltanex.map.indiana;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Util {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns false when there is no active network at all, not only when the network is
		// disconnected.
		return netInfo != null && netInfo.isConnected();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void log(String message) {
		Log.v("MY", message);
	}
}
