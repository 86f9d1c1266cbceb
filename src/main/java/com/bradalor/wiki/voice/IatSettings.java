/*
 * Shows the dictation preferences, built from the iat_setting XML, on a classic preference screen.
 */
package com.bradalor.wiki.voice;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bradalor.wiki.R;

/**
 * Dictation settings screen.
 */
public class IatSettings extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the preference hierarchy from XML through the deprecated activity method, hence
		// the suppression above.
		addPreferencesFromResource(R.xml.iat_setting);
	}
}
