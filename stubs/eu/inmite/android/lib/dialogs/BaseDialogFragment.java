/*
 * Stand-in for BaseDialogFragment of android-styled-dialogs (eu.inmite.android.lib.dialogs), whose
 * package on Maven Central is an AAR that needs its own resources. Written from the app's callers:
 * a support DialogFragment whose content a subclass describes in build(Builder) (title, message,
 * a view, positive and negative buttons), shown in a plain framework Dialog.
 */
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the activity's default dialog theme; the library's dialog is styled by its own
		// theme resources.
		Dialog dialog = new Dialog(getActivity());
		// The title is part of the built view
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return build(new Builder(getActivity())).create();
	}

	protected abstract Builder build(Builder initialBuilder);

	/**
	 * Offers only a title, message, view and positive and negative buttons; the library's Builder
	 * has more, such as a neutral button.
	 */
	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private int mPositiveText;
		private View.OnClickListener mPositiveListener;
		private int mNegativeText;
		private View.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getText(titleId));
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			mPositiveText = textId;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			mNegativeText = textId;
			mNegativeListener = listener;
			return this;
		}

		/** Title, message, view and a row of buttons (negative, then positive), top to bottom. */
		public View create() {
			// Builds plain framework widgets in code with fixed sizes (16dp padding, 20sp title),
			// where the library inflates its own styled layout.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					mContext.getResources().getDisplayMetrics());
			LinearLayout content = new LinearLayout(mContext);
			content.setOrientation(LinearLayout.VERTICAL);
			if (mTitle != null) {
				TextView title = new TextView(mContext);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				title.setPadding(padding, padding, padding, padding);
				title.setText(mTitle);
				content.addView(title);
			}
			if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setPadding(padding, 0, padding, padding);
				message.setText(mMessage);
				content.addView(message);
			}
			if (mView != null) {
				content.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if (mPositiveText != 0 || mNegativeText != 0) {
				LinearLayout buttons = new LinearLayout(mContext);
				addButton(buttons, mNegativeText, mNegativeListener);
				addButton(buttons, mPositiveText, mPositiveListener);
				content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			return content;
		}

		private void addButton(LinearLayout row, int textId, View.OnClickListener listener) {
			if (textId != 0) {
				Button button = new Button(mContext);
				button.setText(textId);
				button.setOnClickListener(listener);
				row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			}
		}
	}
}
