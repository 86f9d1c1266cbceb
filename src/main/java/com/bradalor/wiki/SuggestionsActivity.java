/*
 * init fills the contact field with the stored default. submit checks the text and posts it with
 * WikiClient.feedback. On success it saves the contact, thanks the user and closes; on failure
 * only a toast shows and the form keeps its text.
 */
package com.bradalor.wiki;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.preferences.MyPref_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Feedback form: the text and a contact are posted to the server; the contact is kept for the
 * next time.
 */
@EActivity(R.layout.act_settings_suggestion)
@OptionsMenu(R.menu.suggestions)
public class SuggestionsActivity extends BaseBackActivity {

	/**
	 * Passed with the feedback request to WikiClient.feedback.
	 */
	static final String TAG = SuggestionsActivity.class.getSimpleName();

	@ViewById(R.id.settings_suggestion_content)
	EditText contentView;

	@ViewById(R.id.settings_suggestion_email)
	EditText contactView;

	@Pref
	MyPref_ mPref;

	@AfterViews
	void init() {
		getActionBar().setTitle(R.string.suggestion_title);
		contactView.setText(mPref.suggestionDefaultContact().get());
	}

	@OptionsItem(R.id.menu_suggestion_submit)
	void submit() {
		// Both fields are trimmed. Only an empty text stops the send; an empty contact is posted
		// as it is.
		String text = contentView.getText().toString().trim();
		final String contact = contactView.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.please_enter_content, Toast.LENGTH_SHORT).show();
			return;
		}
		WikiClient.feedback(text, contact, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Saved only after the server accepts, so a failed send leaves the stored contact
				// as it was. An empty contact is saved too.
				mPref.edit().suggestionDefaultContact().put(contact).apply();
				Toast.makeText(SuggestionsActivity.this, R.string.settings_suggestion_success, Toast.LENGTH_SHORT).show();
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SuggestionsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}, TAG);
	}
}
