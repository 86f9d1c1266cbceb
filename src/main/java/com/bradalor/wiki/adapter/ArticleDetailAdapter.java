/*
 * Groups a flat list of DestinationFeatureItem into titled sections for a sectioned list, where
 * each section is one header row followed by its items. prepareSectionTitles builds mSectionTitles
 * and mContent. getCount, getSectionForPosition, getPositionInSectionForPosition and
 * isSectionHeader then walk that same layout to turn a flat list position into a section and an
 * index inside it. Items that come before the first titled item sit under key -1 and are shown
 * first, with no header. getCount and the two lookups keep their results in mCount, mSectionCache
 * and mSectionPositionCache, which come from the superclass.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.SingleImageActivity_;
import com.bradalor.wiki.model.DestinationFeatureItem;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.span.BackgroundLinkMovementMethod;
import com.bradalor.wiki.span.ClickableUrlSpan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StringUtils;
import com.bradalor.wiki.view.RatioProgressableImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ArticleDetailAdapter extends AdvancedSectionedBaseAdapter implements OnClickListener {

	/**
	 * Held as an Activity rather than a plain Context because the click handlers call
	 * overridePendingTransition on it.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;

	List<String> mSectionTitles;
	/**
	 * Maps a section index to its items, and key -1 to the leading items that have no title above
	 * them. Key i pairs with mSectionTitles entry i.
	 */
	SparseArray<List<DestinationFeatureItem>> mContent;

	public ArticleDetailAdapter(Activity context, List<DestinationFeatureItem> content) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSectionTitles = new ArrayList<String>();
		mContent = new SparseArray<List<DestinationFeatureItem>>();
		prepareSectionTitles(content);
	}

	/**
	 * An item with a non-empty title opens a new section and is also its first item. An item
	 * without a title joins the latest section. For example, items A (no title), B ("Food"), C (no
	 * title) and D ("Stay") give titles [Food, Stay] and mContent {-1: [A], 0: [B, C], 1: [D]}. So
	 * every titled section holds at least one item, and a null list leaves both collections empty.
	 */
	private void prepareSectionTitles(List<DestinationFeatureItem> contents) {
		mSectionTitles.clear();
		mContent.clear();
		if (contents != null) {
			for (int i = 0; i < contents.size(); i++) {
				DestinationFeatureItem item = contents.get(i);
				if (!TextUtils.isEmpty(item.getTitle())) {
					mSectionTitles.add(item.getTitle());
				}
				// Before any title has been added this is -1, which is how the leading untitled
				// items get their own bucket.
				int sectionIndex = mSectionTitles.size() - 1;
				List<DestinationFeatureItem> sectionContent = mContent
						.get(sectionIndex);
				if (sectionContent == null) {
					sectionContent = new ArrayList<DestinationFeatureItem>();
					mContent.put(sectionIndex, sectionContent);
				}
				sectionContent.add(item);
			}
		}
	}

	public void setContent(List<DestinationFeatureItem> contents) {
		prepareSectionTitles(contents);
	}

	public int getCountForSection(int section) {
		List<DestinationFeatureItem> sectionContent = mContent.get(section);
		return sectionContent == null ? 0 : sectionContent.size();
	}

	public int getSectionCount() {
		return mSectionTitles.size();
	}

	/**
	 * A section outside the title range, such as -1 from getSectionForPosition, reads from the
	 * leading untitled bucket.
	 */
	public Object getItem(int section, int position) {
		return (section >= 0 && section < mSectionTitles.size()) ? mContent
				.get(section).get(position) : mContent.get(-1).get(position);
	}

	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Total rows are the leading untitled items plus, for each section, its items and one header.
	 * With the example above this is 1 + (2 + 1) + (1 + 1) = 6. A non-negative mCount is returned
	 * as is, so the sum is computed only while the superclass holds a negative value there.
	 */
	public int getCount() {
		if (mCount >= 0)
			return mCount;

		int count = 0;
		List<DestinationFeatureItem> sectionContent = mContent.get(-1);
		if (sectionContent != null) {
			count = sectionContent.size();
		}

		for (int i = 0; i < internalGetSectionCount(); i++) {
			count = count + internalGetCountForSection(i) + 1;
		}

		mCount = count;
		return count;
	}

	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position),
				getPositionInSectionForPosition(position));
	}

	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position),
				getPositionInSectionForPosition(position));
	}

	/**
	 * Rows run as the leading items, then each section's header followed by its items. In the
	 * six-row example, position 0 gives -1, positions 1 to 3 give section 0, and positions 4 and 5
	 * give section 1. Leading positions are not cached, and a position past the end gives 0.
	 */
	public int getSectionForPosition(int position) {
		Integer cachedSection = mSectionCache.get(position);
		if (cachedSection == null) {
			int offset = 0;
			List<DestinationFeatureItem> sectionContent = mContent.get(-1);
			if (sectionContent != null) {
				offset = sectionContent.size();
				if (position < sectionContent.size()) {
					return -1;
				}
			}
			for (int i = 0; i < internalGetSectionCount(); i++) {
				// include header in count
				int size = internalGetCountForSection(i) + 1;
				if (position >= offset && position < (offset + size)) {
					mSectionCache.put(position, i);
					return i;
				}
				offset += size;
			}
		} else {
			return cachedSection.intValue();
		}
		return 0;
	}

	/**
	 * Subtracting the extra 1 makes a header row come out as -1 and the first item after it as 0.
	 * In the six-row example, position 1 gives -1, position 2 gives 0 (B) and position 3 gives 1
	 * (C). A leading position is returned unchanged because it indexes the -1 bucket directly.
	 */
	public int getPositionInSectionForPosition(int position) {
		Integer cachedPosition = mSectionPositionCache.get(position);
		if (cachedPosition == null) {
			int offset = 0;
			List<DestinationFeatureItem> sectionContent = mContent.get(-1);
			if (sectionContent != null) {
				offset = sectionContent.size();
				if (position < sectionContent.size()) {
					return position;
				}
			}
			for (int i = 0; i < internalGetSectionCount(); i++) {
				// include header in count
				int size = internalGetCountForSection(i) + 1;
				if (position >= offset && position < (offset + size)) {
					int posInSection = position - offset - 1;
					mSectionPositionCache.put(position, posInSection);
					return posInSection;
				}
				offset += size;
			}
			return 0;
		} else {
			return cachedPosition.intValue();
		}
	}

	/**
	 * A row is a header exactly when it equals the offset at which a section starts, so in the
	 * six-row example only positions 1 and 4 return true. The loop stops once the offset passes
	 * the position. Unlike the two lookups above, this result is not cached.
	 */
	public boolean isSectionHeader(int position) {
		boolean result = false;
		int offset = 0;
		List<DestinationFeatureItem> sectionContent = mContent.get(-1);
		if (sectionContent != null) {
			offset = sectionContent.size();
		}
		for (int i = 0; i < internalGetSectionCount(); i++) {
			if (position == offset) {
				result = true;
				break;
			} else if (position < offset) {
				break;
			}
			// include header in count
			offset += internalGetCountForSection(i) + 1;
		}
		return result;
	}

	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if its tag is this adapter's ViewHolder; anything else is
		// inflated afresh.
		if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_article_detail_content_item, null);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.article_content_desc);
			holder.mImageView = (RatioProgressableImageView) convertView.findViewById(R.id.article_content_image);
			holder.attractionText = (TextView) convertView.findViewById(R.id.article_content_location_text);
			holder.attractionLayout = convertView.findViewById(R.id.article_content_location_layout);
			holder.noteText = (TextView) convertView.findViewById(R.id.article_content_trip_text);
			holder.imageLayout = convertView.findViewById(R.id.article_content_image_layout);
			convertView.setTag(holder);
		}

		final DestinationFeatureItem item = (DestinationFeatureItem) getItem(section, position);

		// Width over height in float, so a 400 by 200 image gives 2.0. A zero height yields
		// Infinity or NaN rather than an exception.
		float ratio = item.getImageWidth()*1.0f / item.getImageHeight();
		holder.mImageView.setWHRatio(ratio);

		String url = item.getImageUrl();
		boolean isUrlEmpty = StringUtils.isEmpty(url);
		// With no URL, both the image and its frame are hidden, so the click listener is attached
		// only when an image is shown.
		if (isUrlEmpty) {
			holder.mImageView.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.GONE);
		} else {
			holder.mImageView.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_ARTICLE_DETAIL_ITEM_IMG(url), holder.mImageView, true, true, null);
			// Opens the full-screen viewer with a one-photo list, carrying the note and trip ids
			// when the item has a note.
			holder.imageLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Photo> photos = new ArrayList<Photo>();
					Photo p = new Photo();
					p.setImageUrl(item.getImageUrl());
					p.setImageHeight(item.getImageHeight());
					p.setImageWidth(item.getImageWidth());
					if (item.getNote() != null) {
						p.setNoteId(item.getNote().getId());
						p.setTripId(item.getNote().getTripId());
					}
					photos.add(p);
					SingleImageActivity_
							.intent(mContext).photos(photos).start();
					mContext.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		Spanned desc = item.getDescSpanned();
		if (desc == null || desc.length() == 0) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setMovementMethod(BackgroundLinkMovementMethod.getInstance());
			holder.desc.setText(desc);

			// Only a Spannable can take new spans, so a plain Spanned keeps just the links it
			// already has.
			if (desc instanceof Spannable) {
				int end = desc.length();
				Spannable sp = (Spannable) desc;
				URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
				// Each existing URL span is overlaid, over the same range, with a ClickableUrlSpan
				// carrying the link text and a link_color span.
				for (URLSpan uri : urlSpans) {
					int start = sp.getSpanStart(uri);
					end = sp.getSpanEnd(uri);
					sp.setSpan(new ClickableUrlSpan(mContext, uri.getURL(), desc.subSequence(start, end).toString()), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color)), start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}

				int mAutoLinkMask = Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS;
				if (Linkify.addLinks(sp, mAutoLinkMask)) {
				}

				// Set again so the TextView picks up the spans added since the first setText.
				holder.desc.setText(sp);

			}
		}

		if (item.getAttraction() == null) {
			holder.attractionLayout.setVisibility(View.GONE);
		} else {
			holder.attractionLayout.setVisibility(View.VISIBLE);
			holder.attractionText.setTag(item.getAttraction());
			holder.attractionText.setText(item.getAttraction().getName());
			holder.attractionText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AttractionDetailActivity_.intent(mContext).attractionId(item.getAttraction().getId()).start();
				}
			});
		}

		if (item.getNote() == null) {
			holder.noteText.setVisibility(View.GONE);
		} else {
			holder.noteText.setVisibility(View.VISIBLE);
			// Shows the note's author as "@name" with the trip name on the next line.
			holder.noteText.setText("@" + item.getNote().getUserName() + "\n" + item.getNote().getTripName());
		}
		return convertView;
	}

	/**
	 * Header rows exist only for sections 0 and up, so a negative section returns null. A recycled
	 * view is assumed to carry a SectionHolder tag.
	 */
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		SectionHolder holder;
		if (section >= 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_article_detail_item_header, null);
				holder = new SectionHolder();
				holder.section = ((TextView)convertView.findViewById(R.id.article_detail_title));
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}

			String title = mSectionTitles.get(section);
			holder.section.setText(title);
			return convertView;
		}
		return null;
	}

	private static class ViewHolder {
		TextView desc;
		RatioProgressableImageView mImageView;
		TextView attractionText;
		View attractionLayout;
		TextView noteText;
		View imageLayout;
	}

	static class SectionHolder {
		TextView section;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.article_content_image:
				if (v.getTag() != null) {
				}
				break;
			default:
				break;
			}
		}
	}
}
