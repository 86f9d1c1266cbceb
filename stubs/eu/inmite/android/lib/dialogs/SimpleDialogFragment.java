/*
 * Stand-in for SimpleDialogFragment of android-styled-dialogs (eu.inmite.android.lib.dialogs),
 * whose package on Maven Central is an AAR that needs its own resources. Written from the app's
 * callers: createBuilder(...).setTitle/setMessage/setPositiveButtonText/setNegativeButtonText
 * .show() puts up a dialog whose buttons tell the ISimpleDialogListener (target fragment, else the
 * activity) and close the dialog; subclasses describe their own content in build(Builder).
 */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

	public static final String TAG = "simple_dialog";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	/**
	 * Every button reports 0 in this stub, while the library's builder lets the caller choose the
	 * request code passed to the listener.
	 */
	private static final int REQUEST_CODE = 0;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	protected Builder build(Builder builder) {
		Bundle args = getArguments();
		if (args == null) {
			return builder;
		}
		if (args.getCharSequence(ARG_TITLE) != null) {
			builder.setTitle(args.getCharSequence(ARG_TITLE));
		}
		if (args.getCharSequence(ARG_MESSAGE) != null) {
			builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		}
		if (args.getInt(ARG_POSITIVE) != 0) {
			builder.setPositiveButton(args.getInt(ARG_POSITIVE), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onPositiveButtonClicked(REQUEST_CODE);
					}
					dismiss();
				}
			});
		}
		if (args.getInt(ARG_NEGATIVE) != 0) {
			builder.setNegativeButton(args.getInt(ARG_NEGATIVE), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null) {
						listener.onNegativeButtonClicked(REQUEST_CODE);
					}
					dismiss();
				}
			});
		}
		return builder;
	}

	private ISimpleDialogListener getDialogListener() {
		if (getTargetFragment() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getTargetFragment();
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}

	public static class SimpleDialogBuilder {
		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(int titleId) {
			return setTitle(mContext.getText(titleId));
		}

		public SimpleDialogBuilder setTitle(CharSequence title) {
			mArgs.putCharSequence(ARG_TITLE, title);
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageId) {
			return setMessage(mContext.getText(messageId));
		}

		public SimpleDialogBuilder setMessage(CharSequence message) {
			mArgs.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textId) {
			mArgs.putInt(ARG_POSITIVE, textId);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textId) {
			mArgs.putInt(ARG_NEGATIVE, textId);
			return this;
		}

		public DialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(mArgs);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
