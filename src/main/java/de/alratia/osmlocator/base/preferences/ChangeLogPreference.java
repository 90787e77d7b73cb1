package de.alratia.osmlocator.base.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * The change log entry; SettingsFragment opens ChangeLogDialogFragment for it.
 */
public class ChangeLogPreference extends DialogPreference {
	/**
	 * The (Context, AttributeSet) constructor is the one preference XML inflation calls.
	 */
	public ChangeLogPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
