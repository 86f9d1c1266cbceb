/*
 * Subclasses get the up button and the paired analytics calls by extending this activity and
 * calling through to super in their own lifecycle methods.
 */
package com.bradalor.wiki;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's inner screens: the action bar's home button leads back; the screen reports
 * its visits to analytics as MainActivity does.
 */
public class BaseBackActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// getActionBar() returns null when the window has no action bar.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Finishing returns to whichever screen started this one.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onResume report is matched by an onPause report.
		MobclickAgent.onPause(this);
	}
}
