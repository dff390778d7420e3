/*
 * Settings screen built entirely from the preferences XML resource; the map viewer reads the
 * cacheSize value saved here when it next starts.
 */
package org.mapsforge.applications.android.advancedmapviewer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import sk.veltanex.map.indiana.R;

/**
 * The settings screen.
 */
public class EditPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
