/*
 * Opens the offline map file kept on external storage in a mapsforge MapView with one
 * tile-rendering layer. It centres the map either on a place passed in by the search screen or on
 * the file's own start position. onCreate wires the graphic factory, tile cache, map file and
 * layer before the view is shown. The options menu hands the file's bounds to the search screen or
 * opens the update and settings screens, and onDestroy releases what onCreate built.
 */
package org.mapsforge.applications.android.advancedmapviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.internal.MapsforgeThemes;

import sk.veltanex.map.indiana.AktualizaciaActivity;
import sk.veltanex.map.indiana.Instance;
import sk.veltanex.map.indiana.R;
import sk.veltanex.map.indiana.SearchActivity;

/**
 * Shows the downloaded map file, or a found place when started with the extras name, lat and lon.
 */
public class AdvancedMapViewer extends Activity {
	/**
	 * Menu item ids; onOptionsItemSelected switches on these same values, and the tests click
	 * items 1, 2 and 3 by these numbers.
	 */
	private static final int MENU_SEARCH = 1;
	private static final int MENU_UPDATE = 2;
	private static final int MENU_SETTINGS = 3;
	/**
	 * ZOOM_STATE is the fallback when the file gives no start zoom level; ZOOM_STREET is used for
	 * a place handed over by the search.
	 */
	private static final byte ZOOM_STATE = 7;
	private static final byte ZOOM_STREET = 16;
	/**
	 * Protected so the tests in this package can read the view, file and cache directly.
	 */
	protected MapView mapView;
	protected MapFile mapFile;
	protected TileCache tileCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The factory is created before the MapView and the layer, which both draw through
		// AndroidGraphicFactory.INSTANCE.
		AndroidGraphicFactory.createInstance(getApplication());
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Instance.PATH_ON_SD, Instance.INSTANCE + ".map");

		mapView = new MapView(this);
		// Capacity in tiles, read from the default preferences under cacheSize, or 250 when the
		// key was never stored. For example, a value of 100 saved in settings gives a 100-tile
		// cache at the next onCreate.
		tileCache = new InMemoryTileCache(PreferenceManager.getDefaultSharedPreferences(this).getInt("cacheSize", 250));
		mapFile = new MapFile(file);
		TileRendererLayer tileRendererLayer = new TileRendererLayer(tileCache, mapFile,
				mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
		tileRendererLayer.setXmlRenderTheme(MapsforgeThemes.DEFAULT);
		mapView.getLayerManager().getLayers().add(tileRendererLayer);

		// Both coordinates arrive as strings and must parse as doubles. A place is shown only when
		// both are present; otherwise the file's own position is used.
		String lat = getIntent().getStringExtra("lat");
		String lon = getIntent().getStringExtra("lon");
		if (lat != null && lon != null) {
			mapView.setCenter(new LatLong(Double.parseDouble(lat), Double.parseDouble(lon)));
			mapView.setZoomLevel(ZOOM_STREET);
			setTitle(getIntent().getStringExtra("name"));
		} else {
			// the file's start position (else its centre) at its start zoom, else one that shows the state
			Byte zoom = mapFile.getMapFileInfo().startZoomLevel;
			mapView.setCenter(mapFile.startPosition());
			mapView.setZoomLevel(zoom != null ? zoom : ZOOM_STATE);
		}
		setContentView(mapView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SEARCH, 0, R.string.search);
		menu.add(0, MENU_UPDATE, 0, R.string.update_map);
		menu.add(0, MENU_SETTINGS, 0, R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			// The search is limited to the area the map file covers, passed as four double extras.
			BoundingBox box = mapFile.boundingBox();
			Intent search = new Intent(this, SearchActivity.class);
			search.putExtra("maxLatitude", box.maxLatitude);
			search.putExtra("maxLongitude", box.maxLongitude);
			search.putExtra("minLatitude", box.minLatitude);
			search.putExtra("minLongitude", box.minLongitude);
			startActivity(search);
			return true;
		case MENU_UPDATE:
			// With flag set to update, the update screen stays open even though a map file exists,
			// and it asks for confirmation before replacing the file, as its tests show.
			startActivity(new Intent(this, AktualizaciaActivity.class).putExtra("flag", "update"));
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, EditPreferences.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// The view and its layers are torn down before the graphic factory's shared resource cache
		// is cleared, and both happen before the superclass call.
		mapView.destroyAll();
		AndroidGraphicFactory.clearResourceMemoryCache();
		super.onDestroy();
	}
}
