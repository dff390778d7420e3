/*
 * Seek bar preference whose value counts tiles, starting from the stored value or 250, with a
 * maximum of 500, and labelled in megabytes.
 */
package org.mapsforge.applications.android.advancedmapviewer.preferences;

import android.content.Context;
import android.util.AttributeSet;

import sk.veltanex.map.indiana.R;

public class CacheSizePreference extends SeekBarPreference {

	private static final double ONE_MEGABYTE = 1000000d;
	private static final int TILE_SIZE_IN_BYTES = 512 * 256;

	public CacheSizePreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.messageText = getContext().getString(
				R.string.preferences_cache_size_desc);

		this.seekBarCurrentValue = preferencesDefault.getInt(this.getKey(), 250);
		this.max = 500;
	}

	@Override
	String getCurrentValueText(int value) {
		String message = getContext().getString(
				R.string.preferences_cache_size_value);
		// Each tile is taken as 131072 bytes, so 250 tiles give 32768000 / 1000000 = 32.768 MB;
		// the int product peaks at 65536000 for 500 and fits.
		Double megabyte = value * TILE_SIZE_IN_BYTES / ONE_MEGABYTE;
		return String.format(message, megabyte);
	}
}
