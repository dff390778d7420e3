/*
 * Drives the map download screen through its first-download, server-choice, failure, offline,
 * update and back-button paths against StubServers. The tests check toasts, dialogs, the map file
 * on external storage, and which activity starts next. Private fields are read by reflection to
 * see which link was chosen and whether a task exists. The file is the one the map viewer opens,
 * so a successful run must leave a map containing the point 39.77, -86.16.
 */
package sk.veltanex.map.indiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.veltanex.map.indiana.AppTestRunner.await;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.applications.android.advancedmapviewer.AdvancedMapViewer;
import org.mapsforge.map.reader.MapFile;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.server.MapFileWriter;
import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class AktualizaciaActivityTest {
	/**
	 * The same path and name the viewer builds in onCreate.
	 */
	private final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Instance.PATH_ON_SD, Instance.INSTANCE + ".map");

	@Before
	public void startServers() throws Exception {
		StubServers.start();
		// refused lives outside Robolectric's per-test class loader, so without this a host
		// refused by an earlier test would still be refused.
		StubServers.refused.clear();
	}

	private static AktualizaciaActivity start(String flag) {
		// ACTION_MAIN, as on a launcher start; the flag extra is added only when one is given.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (flag != null) {
			intent.putExtra("flag", flag);
		}
		return Robolectric.buildActivity(AktualizaciaActivity.class, intent).setup().get();
	}

	private static Object field(AktualizaciaActivity activity, String name) throws Exception {
		Field field = AktualizaciaActivity.class.getDeclaredField(name);
		// The fields are private, so they are read by reflection; renaming one makes the test fail
		// with NoSuchFieldException.
		field.setAccessible(true);
		return field.get(activity);
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs whatever the click posted, such as starting the next
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertDownloadedAndOpened(AktualizaciaActivity activity, int toast) throws Exception {
		// The download finishes off the main thread, so this waits for its closing toast before
		// checking the file and the started viewer.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
		assertTrue(new MapFile(file).boundingBox().contains(39.77, -86.16));
		assertEquals(AdvancedMapViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstDownloadLandsTheMapAndOpensTheViewer() throws Exception {
		AktualizaciaActivity activity = start(null);
		activity.findViewById(R.id.aktualizovat).performClick();
		// Without a server choice, the primary link is used.
		assertEquals(Instance.DOWNLOAD_MAP_LINK, field(activity, "download_map_link"));
		assertDownloadedAndOpened(activity, R.string.download_map_ok);
	}

	@Test
	public void theSecondServerTakesTheAlternativeLink() throws Exception {
		AktualizaciaActivity activity = start(null);
		((RadioButton) activity.findViewById(R.id.server_1)).setChecked(true);
		activity.findViewById(R.id.aktualizovat).performClick();
		assertEquals(Instance.DOWNLOAD_MAP_LINK_ALTERNATIVE, field(activity, "download_map_link"));
		assertDownloadedAndOpened(activity, R.string.download_map_ok);
	}

	@Test
	public void aFailedDownloadSaysSoAndStays() throws Exception {
		// With this host refused, the download fails: an error toast is shown, no map file is
		// left, no viewer starts, and the button is enabled again for a retry.
		StubServers.refused.add("mapsforge.mirror.example");
		AktualizaciaActivity activity = start(null);
		activity.findViewById(R.id.aktualizovat).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.download_map_error), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.findViewById(R.id.aktualizovat).isEnabled());
	}

	@Test
	public void offlineTheDownloadOffersTheWirelessSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes Util.isOnline false, so the click shows the connection dialog
		// instead of downloading.
		shadowOf(cm).setActiveNetworkInfo(null);
		AktualizaciaActivity activity = start(null);
		activity.findViewById(R.id.aktualizovat).performClick();
		assertEquals(activity.getString(R.string.internet_conn_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void anUpdateIsConfirmedAndReplacesTheMap() throws Exception {
		// An old map with different bounds; the update flag keeps the screen open instead of
		// forwarding to the viewer.
		MapFileWriter.write(file, 10, 10, 11, 11);
		AktualizaciaActivity activity = start("update");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.update_map_file_desc),
				((TextView) activity.findViewById(R.id.aktualizacia_popis)).getText().toString());
		activity.findViewById(R.id.aktualizovat).performClick();
		// The click only asks for confirmation; no task exists until the positive button is
		// pressed.
		assertNull(field(activity, "task"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertDownloadedAndOpened(activity, R.string.update_map_ok);
	}

	@Test
	public void backBeforeAnUpdateJustLeaves() {
		AktualizaciaActivity activity = start("update");
		// With no download running, Back finishes at once without a dialog.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backCancelsTheDownloadAndShowsTheInterstitial() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(download -> { }); // the download waits, so Back comes first
		AktualizaciaActivity activity = start(null);
		activity.findViewById(R.id.aktualizovat).performClick();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.cancel_download_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming cancels the task, shows the interstitial toast the Adsss tests also expect,
		// and finishes the screen.
		click(DialogInterface.BUTTON_POSITIVE);
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(activity, "task");
		assertTrue(task.isCancelled());
		assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// Waits for the cancelled task to end, then checks that it opened no viewer.
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aDownloadedMapGoesStraightToTheViewer() throws Exception {
		// With a map already present and no update flag, onCreate forwards to the viewer and
		// finishes.
		MapFileWriter.write(file, 39, -87, 40, -86);
		// Android goes from onCreate straight to onDestroy when onCreate finishes the activity
		AktualizaciaActivity activity = Robolectric.buildActivity(AktualizaciaActivity.class).create().destroy().get();
		assertEquals(AdvancedMapViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
