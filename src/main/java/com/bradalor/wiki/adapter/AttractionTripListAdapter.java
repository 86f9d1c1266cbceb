/*
 * Shows each AttractionTrip as a row with the traveller's comment, name and trip start text, plus
 * a horizontal gallery of the trip's notes. Tapping the name opens the user's profile page in
 * WebActivity_. Tapping a gallery photo opens SingleImageActivity_ with every note of that trip as
 * a photo list, positioned at the tapped one. The constructor starts the adapter empty, so items
 * arrive through the ArrayAdapter's own add methods.
 */
package com.bradalor.wiki.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.SingleImageActivity_;
import com.bradalor.wiki.WebActivity_;
import com.bradalor.wiki.model.AttractionNote;
import com.bradalor.wiki.model.AttractionTrip;
import com.bradalor.wiki.model.Photo;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class AttractionTripListAdapter extends
		ArrayAdapter<AttractionTrip> implements OnClickListener {

	private FragmentActivity context;

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public AttractionTripListAdapter(FragmentActivity context) {
		// The superclass never inflates resource id 0, because getView is overridden and inflates
		// its own layout.
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_attraction_note_tag_item, null);
			holder.desc = (TextView) convertView
					.findViewById(R.id.attraction_note_tag_desc);
			holder.noteView = (HListView) convertView
					.findViewById(R.id.attraction_note_tag_gallery);
			// The divider width is set once, when the row is inflated; recycled rows keep it.
			holder.noteView.setDividerWidth(10);
			holder.user = (TextView) convertView.findViewById(R.id.attraction_note_tag_user);
			holder.time = (TextView) convertView.findViewById(R.id.attraction_note_tag_updatetime);
			
			
			convertView.setClickable(false);
			convertView.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AttractionTrip item = getItem(position);
		holder.desc.setTag(item);
		String comment = item.getComment();
		
		if (comment == null || comment.length() == 0) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(comment);
		}
		// Assumes the item has a trip with a user, since both are dereferenced without a null
		// check.
		String startDate = item.getTrip().getStartDate();
		String userName = item.getTrip().getUser().getName();
		if (startDate != null) {
			// Keeps the text before the last '-' and appends go_to_travel, so "A-B-C" becomes
			// "A-B" plus that string. A non-null value needs at least one '-'.
			startDate = startDate.substring(0,startDate.lastIndexOf("-")) + context.getString(R.string.go_to_travel);
		} else {
			startDate = "";
		}
		holder.user.setText(userName);
		// Builds the profile URL from the user's id, captured as final for the click listener.
		final String userUrl = "http://travel.example/users/"+item.getTrip().getUser().getId();
		holder.user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity_.intent(context).url(userUrl).start();
			}
		});
		holder.time.setText(startDate);
		final ArrayList<AttractionNote> notes = item.getNotes();
		if (notes != null && notes.size() != 0) {
			holder.noteView.setVisibility(View.VISIBLE);
			// A recycled row already has a note adapter, which is refilled through resetData
			// instead of being replaced.
			if (holder.noteView.getAdapter() == null) {
				AttractionTripNoteAdapter adapter = new AttractionTripNoteAdapter(context, notes);
				holder.noteView.setAdapter(adapter);
			} else {
				AttractionTripNoteAdapter adapter = (AttractionTripNoteAdapter) holder.noteView.getAdapter();
				adapter.resetData(notes);
			}
		} else {
			holder.noteView.setVisibility(View.GONE);
		}
		// Set on every bind so the listener captures this row's notes and item, not those from the
		// view's previous use.
		holder.noteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AttractionTripNoteAdapter adapter = (AttractionTripNoteAdapter) parent.getAdapter();
				if (adapter != null && position >=0 && position < adapter.getCount()) {
					int textCount = 0;
					ArrayList<Photo> content = new ArrayList<Photo>();
					// Every note becomes a photo, so the viewer covers the whole trip. textCount
					// stays 0, so the tapped gallery index is passed unchanged as the start
					// position.
					for (int i = 0; i < notes.size(); i++) {
						AttractionNote note = notes.get(i);
						Photo p = new Photo();
						p.setDescription(note.getDesc());
						p.setImageUrl(note.getPhotoUrl());
						p.setNoteId(note.getId());
						if (item.getTrip() != null) {
							p.setTripId(item.getTrip().getId());
						}
						content.add(p);
					}
					SingleImageActivity_
							.intent(context).photos(content)
							.currentPosition(position - textCount).start();
					context.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView desc;
		HListView noteView;
		View infoBtn;
		TextView user;
		TextView time;
	}
}
