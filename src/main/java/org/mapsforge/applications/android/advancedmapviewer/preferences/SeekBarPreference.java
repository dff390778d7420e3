/*
 * Builds the preference dialog body in code: a message, a seek bar, and a text that follows the
 * bar, formatted by the subclass through getCurrentValueText. The bar starts at the current value,
 * and moving it only updates the text. The value is written to the default shared preferences
 * under the preference key only when the dialog closes with the positive button.
 */
package org.mapsforge.applications.android.advancedmapviewer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference whose dialog sets an int with a seek bar from 0 to max.
 */
public abstract class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * These three fields are package-private and never assigned in this class. Whatever they hold
	 * when the dialog opens becomes the message, the bar's range and its starting position.
	 */
	String messageText;
	int seekBarCurrentValue;
	int max;
	/**
	 * This is the default store, the same one the map viewer reads cacheSize from.
	 */
	final SharedPreferences preferencesDefault;
	private SeekBar seekBar;
	private TextView valueTextView;

	SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.preferencesDefault = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Formats a bar position for the text under the bar. It is called once when the dialog is
	 * built and again on every progress change.
	 */
	abstract String getCurrentValueText(int value);

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 10, 20, 10);

		TextView messageTextView = new TextView(getContext());
		messageTextView.setText(this.messageText);
		layout.addView(messageTextView);

		this.seekBar = new SeekBar(getContext());
		this.seekBar.setMax(this.max);
		this.seekBar.setProgress(this.seekBarCurrentValue);
		this.seekBar.setOnSeekBarChangeListener(this);
		layout.addView(this.seekBar);

		this.valueTextView = new TextView(getContext());
		this.valueTextView.setText(getCurrentValueText(this.seekBarCurrentValue));
		layout.addView(this.valueTextView);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// A negative button or a dismissal skips this branch, so both the stored int and
			// seekBarCurrentValue keep their old values. commit writes synchronously.
			this.seekBarCurrentValue = this.seekBar.getProgress();
			this.preferencesDefault.edit().putInt(getKey(), this.seekBarCurrentValue).commit();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This runs for programmatic setProgress calls as well as drags, because fromUser is
		// ignored.
		this.valueTextView.setText(getCurrentValueText(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
