/*
 * Composite input that inflates a LinedEditText and an info TextView into itself and keeps the
 * info text showing how many characters remain under mMaxLength. A TextWatcher attached in init
 * recomputes that count on every edit. setText, getText, setSelection and getContent pass straight
 * through to the inner edit text.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.utils.StringUtils;

public class EditTextWithMaxLengthInfoView extends FrameLayout {

	/**
	 * Starts at 150. setMaxLength changes it, but the info text is rewritten only at the next text
	 * change.
	 */
	int mMaxLength = 150;
	TextView mInfoView;
	LinedEditText mContentView;

	public EditTextWithMaxLengthInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditTextWithMaxLengthInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextWithMaxLengthInfoView(Context context) {
		this(context, null);
	}

	/**
	 * Runs from the three-argument constructor, which the other two delegate to. mTextWatcher is
	 * already set here because field initializers run before the constructor body. The layout's
	 * content view must be a LinedEditText, or the cast fails.
	 */
	void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.edittext_with_max_length_info_layout, this, true);

		mContentView = (LinedEditText) v.findViewById(R.id.edittext_length_info_input_content);
		mInfoView = (TextView) v.findViewById(R.id.edittext_length_info_input_info);
		mContentView.addTextChangedListener(mTextWatcher);
	}
	
	public void setMaxLength(int maxlength){
		mMaxLength = maxlength;
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// With the default 150, a length of 148 leaves 2 and shows gray. A length of 150
			// leaves 0, and longer text goes negative; both show red.
			int lengthLeft = mMaxLength - StringUtils.unicodeLength(s.toString());
			String info = String.format(getResources().getString(R.string.float_input_info), lengthLeft);
			mInfoView.setText(info);
			if (lengthLeft <= 0) {
				mInfoView.setTextColor(getResources().getColor(R.color.font_red_1));
			} else {
				mInfoView.setTextColor(getResources().getColor(R.color.font_gray_1));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void setText(CharSequence text){
		mContentView.setText(text);
	}

	public Editable getText() {
		return mContentView.getText();
	}

	public void setSelection(int selection) {
		mContentView.setSelection(selection);
	}

	public EditText getContent() {
		return mContentView;
	}
}
