/*
 * Runs the map viewer and the settings screen on a small map file written before each test. The
 * tests check where the map is centred, what each menu item starts, and that the cache size chosen
 * in the settings dialog becomes the viewer's tile cache capacity. start keeps the controller so
 * closeTheViewer can take the activity down afterwards, which means every test must start a
 * viewer.
 */
package org.mapsforge.applications.android.advancedmapviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sk.veltanex.map.indiana.AktualizaciaActivity;
import sk.veltanex.map.indiana.AppTestRunner;
import sk.veltanex.map.indiana.Instance;
import sk.veltanex.map.indiana.SearchActivity;
import stubs.server.MapFileWriter;

@RunWith(AppTestRunner.class)
public class AdvancedMapViewerTest {
	private ActivityController<AdvancedMapViewer> controller;

	@Before
	public void layTheMap() throws Exception {
		// The four numbers come back as min latitude, min longitude, max latitude and max
		// longitude in the search extras checked below.
		MapFileWriter.write(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Instance.PATH_ON_SD,
				Instance.INSTANCE + ".map"), 37.7717, -88.0979, 41.7614, -84.7846);
	}

	@After
	public void closeTheViewer() {
		// The controller is null unless the test called start.
		controller.pause().stop().destroy();
	}

	private AdvancedMapViewer start(Intent intent) {
		// setup runs the whole launch cycle, so onCreate has already built the view and read the
		// cache size.
		controller = Robolectric.buildActivity(AdvancedMapViewer.class, intent).setup();
		return controller.get();
	}

	@Test
	public void theDownloadedMapIsShownCentredInItsBounds() {
		AdvancedMapViewer viewer = start(new Intent());
		LatLong center = viewer.mapView.getModel().mapViewPosition.getCenter();
		// Expected centre latitude is (37.7717 + 41.7614) / 2 = 39.76655. Zoom 7 is the viewer's
		// fallback, so the written file carries no start position or start zoom level.
		assertTrue(viewer.mapFile.boundingBox().contains(center));
		assertEquals(viewer.mapFile.boundingBox().getCenterPoint().latitude, center.latitude, 0.001);
		assertEquals(7, viewer.mapView.getModel().mapViewPosition.getZoomLevel());
		// No cacheSize was stored, so the default of 250 applies.
		assertEquals(250, viewer.tileCache.getCapacity());
	}

	@Test
	public void aFoundPlaceIsCentredAtStreetLevelWithItsName() {
		// The coordinates are strings, as the search screen sends them; the viewer parses them.
		AdvancedMapViewer viewer = start(new Intent().putExtra("name", "Monument Circle").putExtra("lat", "39.7684").putExtra("lon", "-86.1581"));
		LatLong center = viewer.mapView.getModel().mapViewPosition.getCenter();
		assertEquals(39.7684, center.latitude, 0.0001);
		assertEquals(-86.1581, center.longitude, 0.0001);
		assertEquals(16, viewer.mapView.getModel().mapViewPosition.getZoomLevel());
		assertEquals("Monument Circle", viewer.getTitle().toString());
	}

	@Test
	public void eachMenuItemStartsItsScreen() {
		AdvancedMapViewer viewer = start(new Intent());
		// Item ids 1, 2 and 3 are MENU_SEARCH, MENU_UPDATE and MENU_SETTINGS.
		shadowOf(viewer).clickMenuItem(1);
		Intent search = shadowOf(viewer).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(41.7614, search.getDoubleExtra("maxLatitude", 0), 0.000001);
		assertEquals(-84.7846, search.getDoubleExtra("maxLongitude", 0), 0.000001);
		assertEquals(37.7717, search.getDoubleExtra("minLatitude", 0), 0.000001);
		assertEquals(-88.0979, search.getDoubleExtra("minLongitude", 0), 0.000001);

		shadowOf(viewer).clickMenuItem(2);
		Intent update = shadowOf(viewer).getNextStartedActivity();
		assertEquals(AktualizaciaActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("update", update.getStringExtra("flag"));

		shadowOf(viewer).clickMenuItem(3);
		assertEquals(EditPreferences.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	private static AlertDialog openCacheSizeDialog(int value) {
		EditPreferences settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
		// Clicks the first row, so the cache size preference must be the first item in the
		// settings XML.
		settings.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The custom container holds the layout built by onCreateDialogView: child 0 is the
		// message, 1 the seek bar and 2 the value text.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) layout.getChildAt(1)).setProgress(value);
		return dialog;
	}

	@Test
	public void theCacheSizeSetInTheSettingsIsTheViewersTileCacheCapacity() {
		AlertDialog dialog = openCacheSizeDialog(100);
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// The preference sets a max of 500 and shows a value of 100 as 13.1 MB.
		assertEquals(500, ((SeekBar) layout.getChildAt(1)).getMax());
		assertEquals("13.1 MB", ((TextView) layout.getChildAt(2)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's queued close handling, so the value is committed before the viewer
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, start(new Intent()).tileCache.getCapacity());

		// Cancelling at 300 must leave the stored 100 untouched.
		openCacheSizeDialog(300).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first viewer is closed here because start replaces controller, and closeTheViewer
		// closes only the latest one.
		controller.pause().stop().destroy();
		assertEquals(100, start(new Intent()).tileCache.getCapacity());
	}
}
