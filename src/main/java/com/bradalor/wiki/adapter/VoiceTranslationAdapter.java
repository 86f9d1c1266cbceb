/*
 * Lists source and translated text pairs from TranslationModel, each row with an expand button and
 * a delete button. Each button's tag holds the model bound to its row. Its click reads that tag
 * and forwards the model to the OnItemOperationCallBack set through setListener, and with no
 * listener a click does nothing. Padding spaces the rows, with extra space above the first row and
 * below the last.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.voice.TranslationModel;

import java.util.List;

public class VoiceTranslationAdapter extends AbstractListAdapter<TranslationModel> {

	int topPadding, cellPadding;

	private OnItemOperationCallBack listener;

	public VoiceTranslationAdapter(Context context, List<TranslationModel> content) {
		super(context, content);
		this.mContext = context;

		topPadding = (int) mContext.getResources().getDimension(R.dimen.default_padding_small);
		cellPadding = (int) mContext.getResources().getDimension(R.dimen.default_padding_small_small);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_voice_translation_item, null);
			holder = new ViewHolder();
			holder.srcTextView = (TextView) convertView.findViewById(R.id.src_info);
			holder.dtsTextView = (TextView) convertView.findViewById(R.id.dst_info);

			holder.expandButton = convertView.findViewById(R.id.expandbtn);
			holder.deleteButton = convertView.findViewById(R.id.deletebtn);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		boolean isFirstOne = position == 0;
		boolean isLastOne = position == getCount() - 1;

		// With two items, row 0 gets top topPadding and bottom 0, and row 1 gets top cellPadding
		// and bottom topPadding. Left and right padding are always set to 0.
		convertView.setPadding(0, isFirstOne ? topPadding : cellPadding, 0, isLastOne ? topPadding : 0);

		// LinkMovementMethod lets the user tap links inside both texts.
		holder.dtsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.srcTextView.setMovementMethod(LinkMovementMethod.getInstance());

		final TranslationModel model = getItem(position);

		holder.dtsTextView.setText(model.getDstData());
		holder.srcTextView.setText(model.getSrcData());

		// The model is set as the tag again on every bind, so a recycled row's buttons report the
		// row's current item rather than the one it held before.
		holder.deleteButton.setTag(model);
		holder.expandButton.setTag(model);
		holder.expandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag is read at click time, so the click always acts on the model bound last
				// to this row.
				TranslationModel model = (TranslationModel) v.getTag();
				if (model != null && listener != null)
					listener.onExpandViewClick(model);

			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TranslationModel model = (TranslationModel) v.getTag();
				if (model != null && listener != null)
					listener.onDeleteViewClick(model);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView srcTextView;
		public TextView dtsTextView;

		public View deleteButton;
		public View expandButton;

	}

	/**
	 * Callbacks for the two row buttons; each one receives the model of the row that was clicked.
	 */
	public interface OnItemOperationCallBack {
		void onExpandViewClick(TranslationModel model);

		void onDeleteViewClick(TranslationModel model);
	}

	public OnItemOperationCallBack getListener() {
		return listener;
	}

	public void setListener(OnItemOperationCallBack listener) {
		this.listener = listener;
	}

}
