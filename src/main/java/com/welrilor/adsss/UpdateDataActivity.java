/*
 * Launch screen that refreshes the ad settings before opening the main activity. If the stored
 * settings are still valid it goes straight on; otherwise it shows a Next button and downloads new
 * settings on a background thread. The button or the download, whichever comes first, opens the
 * main activity, and goMain lets only that first call through.
 */
package com.welrilor.adsss;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class UpdateDataActivity extends Activity{
	private Context context;
	private boolean allowGoMain = true;




	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// nacitam data
		try {
			Data tmpData = new Data(context);
			// Broken stored settings throw and fall through to the download, the same as expired
			// ones.
			if (!tmpData.isExpire()) {
				goMain();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout parent = new LinearLayout(this);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		parent.setLayoutParams(param);

		Button button = new Button(this);
		ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(param2);
		button.setText("Next >>");
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				goMain();

			}
		});

		parent.addView(button);
		setContentView(parent);

		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {

					// Vytvorim datapoint link a nazbieram k nej info
					String datapointUrl = Utils.getDatapointUrl(context);

					// Od datapointu nacitam stringdata
					Utils.myLog("UpdateDataActivity: Idem pripojit na datapoint");
					String datastring = Utils.getUrlContent(datapointUrl);
					Utils.myLog("UpdateDataActivity: Odpoved z datapointu: " + datastring);

					// ak nenastala vynimka, tak data asi v poriadku
					new Data(datastring);

					// Ulozim stringdata do preferencies
					DataString.setStringdata(context,datastring);

					goMain();
				} catch (Exception e) {
					e.printStackTrace();
					Utils.myLog("UpdateDataActivity: Adsss.getDatastring vratila vynimku: " + e.getLocalizedMessage());
					
					// Opens the main screen even when the download fails, so the user is never
					// left waiting on a dead network.
					goMain();
				}

			}
		});

		thread.start();
	}



	/**
	 * Synchronized because both the UI thread and the download thread can call it; the flag makes
	 * it act only once.
	 */
	private synchronized void goMain() {
		if (allowGoMain) {
			startActivity(Config.getMainIntent(context));
			finish();
			allowGoMain = false;
		}
	}
}
