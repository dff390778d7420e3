/*
 * Downloads this map's file to external storage, then opens the map viewer. onCreate goes straight
 * to the viewer when the file exists and no flag was passed; otherwise it shows the download
 * screen. The button calls aktualizovat, which asks for confirmation in "update" mode, then
 * runUpdate picks a server and starts the Aktualizacia task. That task writes the shared file,
 * reports progress, and on success calls continueToMap. The runUpdate field tells onBackPressed
 * whether leaving needs a cancel confirmation.
 */
package sk.veltanex.map.indiana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilor.adsss.Adsss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.mapsforge.applications.android.advancedmapviewer.AdvancedMapViewer;

public class AktualizaciaActivity extends Activity {
	private ProgressBar progressBar;
	/**
	 * Stays null until runUpdate starts a download, so the back dialog cancels only a real task.
	 */
	private Aktualizacia task = null;
	/**
	 * Built once in onCreate and shared by the existence check and the task, which deletes and
	 * rewrites it.
	 */
	private File file;
	private Button btnAktualizovat;
	/**
	 * "" means first download; "update" changes texts and adds the confirmation steps.
	 */
	private String flag;
	private Context contextUi;
	private TextView aktualizaciaPopis;
	private boolean runUpdate = false;
	private Adsss adsss;
	/**
	 * Written by runUpdate before the task starts and read by doInBackground on its worker thread.
	 */
	private String download_map_link;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is the external storage root, then PATH_ON_SD, then INSTANCE plus ".map".
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Instance.PATH_ON_SD, Instance.INSTANCE + ".map");

		Bundle extras = getIntent().getExtras();
		flag = (extras == null) ? "" : extras.getString("flag");

		Log.v("MY", "flag: " + flag);

		// Returning before setContentView means no views or adsss are created on this path.
		if (file.exists() && flag.equals("")) {
			continueToMap();
			return;
		}

		setContentView(R.layout.aktualizacia);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnAktualizovat = (Button) findViewById(R.id.aktualizovat);
		aktualizaciaPopis = (TextView) findViewById(R.id.aktualizacia_popis);
		// Kept for the toasts shown from the task's onPostExecute.
		contextUi = this;

		if (flag.equals("update")) {
			aktualizaciaPopis.setText(getString(R.string.update_map_file_desc));
			btnAktualizovat.setText(getString(R.string.update));
		}

		// Adsss
		RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		adsss = new Adsss(this, bannerLayout, true);
		adsss.eventOnCreate();
	}

	private void continueToMap() {
		Intent intent = new Intent(getApplicationContext(), AdvancedMapViewer.class);
		// finish removes this screen, so back from the viewer does not return here.
		intent.addCategory("lastActivity");
		startActivity(intent);
		finish();
	}

	protected void onResume() {
		adsss.eventOnResume();
		super.onResume();
	}

	protected void onPause() {
		adsss.eventOnPause();
		super.onPause();
	}

	protected void onDestroy() {
		if (adsss != null) {
			adsss.eventOnDestroy();
		}
		super.onDestroy();
	}

	public void aktualizovat(View view) {
		// Confirmation is needed only when an existing map will be replaced; a first download
		// starts at once.
		if (flag.equals("update")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.confirm_update)).setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							runUpdate();
							dialog.cancel();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			runUpdate();
		}
	}

	protected void runUpdate() {
		if (Util.isOnline(this)) {
			// Disabled so a second task cannot start; only a failed download enables it again.
			btnAktualizovat.setEnabled(false);

			RadioGroup downloadServerRadioGroup = (RadioGroup) findViewById(R.id.select_server);
			// server_1 picks the alternative link; server_0, no selection or any other id falls to
			// the default link.
			switch (downloadServerRadioGroup.getCheckedRadioButtonId()) {
			case R.id.server_1:
				download_map_link = Instance.DOWNLOAD_MAP_LINK_ALTERNATIVE;
				break;

			case R.id.server_0:
			default:
				download_map_link = Instance.DOWNLOAD_MAP_LINK;
				break;
			}

			task = new Aktualizacia();
			task.execute();
			runUpdate = true;
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setTitle(getString(R.string.internet_conn));
			dialog.setMessage(getString(R.string.internet_conn_text));
			dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}

	// zastavi task s aktualizaciou...
	@Override
	public void onBackPressed() {
		// Back exits directly only in update mode before a download starts; otherwise it asks
		// whether to cancel the download.
		if (flag.equals("update") && ! runUpdate) {
			super.onBackPressed();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.cancel_download_alert)).setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (task != null) {
								// doInBackground checks isCancelled after each chunk, closes the
								// streams and deletes the partial file.
								task.cancel(true);
							}
							adsss.eventShowInterstitial();
							finish();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private class Aktualizacia extends AsyncTask<Void, Integer, Void> {
		/**
		 * Set only in the catch block and read in onPostExecute on the UI thread after the work
		 * ends.
		 */
		private boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url;
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Instance.PATH_ON_SD);
				// The folder must exist before FileOutputStream can create the file, and the old
				// map is removed before the new one is fetched.
				dir.mkdirs();
				if (file.exists()) {
					file.delete();
				}
				url = new URL(download_map_link);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				int file_size = urlConnection.getContentLength();
				in = urlConnection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int downloaded = 0;
				if (file_size != 0) {
					while ((len1 = in.read(buffer)) != -1) {
						// checks if user cancelled downloading and if yes,
						// delete already downloaded file
						if (isCancelled()) {
							Log.d("MY", "Download cancelled.");
							out.close();
							in.close();
							file.delete();
							return null;
						}
						out.write(buffer, 0, len1);
						downloaded += len1;
						// Float division gives the percentage: 500000 of 2000000 bytes is 0.25 *
						// 100 = 25, where int division would stay 0 until the end.
						this.publishProgress((int) ((downloaded / (float) file_size) * 100));
					}
					out.close();
					in.close();
				}
			} catch (Exception ex) {
				// Any failure, such as a bad URL or an IO error, marks the task failed, closes the
				// streams and deletes the partial file.
				Log.e("MY", "doInBackground()", ex);
				failed = true;
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					Log.e("MY", "doInBackground()", e);
				}
				file.delete();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			if (failed) {
				Util.toast(contextUi, getString(R.string.download_map_error));
				btnAktualizovat.setEnabled(true);
				return;
			}
			// The success message depends on whether an existing map was updated or a first one
			// downloaded.
			String notify = getString((flag.equals("update")) ? R.string.update_map_ok : R.string.download_map_ok);
			Util.toast(contextUi, notify);
			progressBar.setProgress(100);
			continueToMap();
		}
	}
}
