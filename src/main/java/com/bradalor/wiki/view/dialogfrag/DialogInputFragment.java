/*
 * A text input dialog with a length limit. build reads max_length (default 150), content and title
 * from the fragment arguments, so arguments must be set. It then fills the editor, puts the cursor
 * at the end and asks for the soft keyboard. The confirm button and the keyboard's done, go or
 * enter action all go through sendResult. sendResult rejects over-long text with a toast, and
 * otherwise passes the text to the listener and dismisses.
 */
package com.bradalor.wiki.view.dialogfrag;

import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.wiki.R;
import com.bradalor.wiki.utils.StringUtils;
import com.bradalor.wiki.view.EditTextWithMaxLengthInfoView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class DialogInputFragment extends SimpleDialogFragment {
	public static String TAG = DialogInputFragment.class.getSimpleName();
	OnContentSetListener mOnContentSetListener;
	EditTextWithMaxLengthInfoView mContentView;
	/**
	 * Compared with StringUtils.unicodeLength, not with String.length.
	 */
	int mMaxLength;

	public void show(FragmentManager fm) {
		show(fm, TAG);
	}

	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		mContentView = new EditTextWithMaxLengthInfoView(getActivity());
		mContentView.getContent().setImeOptions(EditorInfo.IME_ACTION_DONE);

		mMaxLength = getArguments().getInt("max_length", 150);
		String content = getArguments().getString("content");
		String title = getArguments().getString("title",
				getString(R.string.chest_account_item_detail));
		mContentView.setMaxLength(mMaxLength);
		mContentView.setText(content);
		if (content != null) {
			// Puts the cursor after the existing text; for "abc" the selection goes to 3.
			mContentView.setSelection(content.length());
		}
		mContentView.requestFocus();
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mContentView.getContent().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The event is null for soft keyboard actions. For a hardware enter key
						// only the key-up event passes, so one key press sends the text once.
						if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| actionId == EditorInfo.IME_ACTION_GO
									|| actionId == EditorInfo.IME_NULL) {
								sendResult();
							}
						}
						// Returning true consumes every editor action, including ones that did not
						// send.
						return true;
					}
				});
		builder.setTitle(title);
		builder.setView(mContentView);
		builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult();
			}
		});
		builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return builder;
	}

	private void sendResult() {
		// With a limit of 150, text of length 151 shows the toast and leaves the dialog open for
		// editing.
		if (StringUtils.unicodeLength(mContentView.getText().toString()) > mMaxLength) {
			Toast.makeText(
					getActivity(),
					String.format(
							getString(R.string.input_exceed_max_length),
							mMaxLength), Toast.LENGTH_SHORT).show();
		} else {
			if (mOnContentSetListener != null) {
				mOnContentSetListener.onContentSet(mContentView.getText()
						.toString());
			}	
			// Dismisses whether or not a listener is set.
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setOnContentSetListener(OnContentSetListener listener) {
		this.mOnContentSetListener = listener;
	}

	public static interface OnContentSetListener {
		public void onContentSet(String content);
	}
}
