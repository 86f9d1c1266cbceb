/*
 * Builds the rows of an expandable list for a destination wiki page. Each WikiPageChild becomes a
 * collapsible header, and each of its WikiSection entries becomes a child row with title,
 * description, photo strip, author, travel date, place links, related pages and goods. setWikiPage
 * copies the given list into the adapter's own list, and every group and child callback reads from
 * that copy; one extra group past the end is a blank spacer sized from a dimension resource. Child
 * rows keep a ViewHolder in the view's tag, so each bind resets listeners, dynamic children and
 * visibilities before filling them. Taps start other activities through intent builders, using the
 * host Activity as context.
 */
package com.bradalor.wiki.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.CustomerWebActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.SingleImageActivity_;
import com.bradalor.wiki.WikiAttractionMapActivity_;
import com.bradalor.wiki.WikiRelatedContentActivity_;
import com.bradalor.wiki.goods.GoodsDetailActivity_;
import com.bradalor.wiki.model.Attraction;
import com.bradalor.wiki.model.GoodsCategoryChild;
import com.bradalor.wiki.model.Hotel;
import com.bradalor.wiki.model.PageObject;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.model.WikiSection;
import com.bradalor.wiki.span.BackgroundLinkMovementMethod;
import com.bradalor.wiki.span.ClickableUrlSpan;
import com.bradalor.wiki.view.BreakLineViewGroup;
import com.bradalor.wiki.view.MMBreakLineViewGroup;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's InflateParams warning is suppressed because several inflations here pass a null root and
 * then add the views by hand.
 */
@SuppressLint("InflateParams")
public class DestinationWikiAdapter extends BaseExpandableListAdapter {
    protected static final String TAG = DestinationWikiAdapter.class.getSimpleName();

    /**
     * These are the values getGroupType returns. They must stay within 0 to getGroupTypeCount() -
     * 1, because the list uses them to hand back only recycled views of the same kind.
     */
    static final int GROUP_TYPE_NORMAL = 0;
    static final int GROUP_TYPE_FAKE = 1;

    private Activity mContext;
    /**
     * Owned by the adapter and never null, so the count methods work even when no data was
     * supplied.
     */
    private List<WikiPageChild> mOriginItems;
    private LayoutInflater mInflater;

    /**
     * The list is allocated before setWikiPage runs, because setWikiPage clears it first and would
     * fail on a null field.
     */
    public DestinationWikiAdapter(Activity context, List<WikiPageChild> items) {
        mContext = context;

        mInflater = LayoutInflater.from(context);
        mOriginItems = new ArrayList<WikiPageChild>();
        setWikiPage(items);
    }

    /**
     * Replaces the contents, and a null argument leaves the list empty. No observers are notified
     * here, so a caller changing data on a list already on screen has to notify it separately.
     */
    public void setWikiPage(List<WikiPageChild> items) {
        mOriginItems.clear();
        if (items != null) {
            mOriginItems.addAll(items);
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts only real pages, not the spacer group. An adapter with no pages therefore reports
        // empty even though getGroupCount returns 1.
        return mOriginItems.size() == 0;
    }

    @Override
    public int getGroupCount() {
        // An extra group for fake item, it will used to displayed the water
        // mark representing the end of page
        return mOriginItems.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with 3 pages, groups 0 to 2 return their section counts and group 3, the
        // spacer, returns 0. A page whose sections are null also returns 0.
        return groupPosition != getGroupCount() - 1 ? mOriginItems.get(groupPosition).getSections() != null ? mOriginItems
                .get(groupPosition).getSections().size() : 0 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // For the spacer this returns a fresh placeholder Object rather than a WikiPageChild, so
        // callers must check the group type before casting; getGroupView does this.
        return groupPosition == getGroupCount() - 1 ? new Object() : mOriginItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. hasStableIds returning false tells the list not to rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Only the last index, which is one past the final page, is the spacer.
        return groupPosition == getGroupCount() - 1 ? GROUP_TYPE_FAKE : GROUP_TYPE_NORMAL;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // The spacer view is created fresh on each call instead of reusing convertView. Its height
        // comes from the watermark dimension so the end of the page has room below the last
        // header.
        if (getGroupType(groupPosition) == GROUP_TYPE_FAKE) {
            convertView = new View(mContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext
                    .getResources().getDimensionPixelSize(R.dimen.default_tips_watermark_height)));
            convertView.setTag("This is the fake view, use to show watermark. Fuck the PM....");
        } else {
            final WikiPageChild item = (WikiPageChild) getGroup(groupPosition);
            HeaderViewHolder holder;
            // Because of getGroupType, convertView here only ever comes from normal groups, so
            // casting its tag to HeaderViewHolder holds.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_destination_page_header, null);
                holder = new HeaderViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.destination_wiki_page_title);
                holder.divider = convertView.findViewById(R.id.destination_wiki_page_title_divider);
                holder.indicator = convertView.findViewById(R.id.destination_wiki_page_title_indicator);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The selected state follows expansion, and the divider under the title shows only
            // while the group is collapsed.
            holder.title.setSelected(isExpanded);
            holder.title.setText(item.getTitle());
            holder.divider.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

            final View indicator = holder.indicator;
            // Posted so it runs after layout, when the width and height are known; before layout
            // they are 0 and the pivot would sit at the corner. The rotation is set for both
            // states, 180 expanded and 0 collapsed, because a recycled header may still carry the
            // other angle.
            holder.indicator.post(new Runnable() {

                @Override
                public void run() {
                    indicator.setPivotX(1.0f * indicator.getWidth() / 2);
                    indicator.setPivotY(1.0f * indicator.getHeight() / 2);
                    indicator.setRotation(isExpanded ? 180.0f : 0.0f);
                }
            });
        }
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the page has no sections. getChildView reads fields from the result
        // without checking, so it relies on the list asking only for children counted by
        // getChildrenCount.
        return mOriginItems.get(groupPosition).getSections() != null ? mOriginItems.get(groupPosition).getSections()
                .get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group only, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the layout params declared in the
            // XML are kept.
            convertView = mInflater.inflate(R.layout.layout_destination_page_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.destination_wiki_page_section_title);
            holder.desc = (TextView) convertView.findViewById(R.id.destination_wiki_page_section_desc);
            holder.photoList = (HListView) convertView.findViewById(R.id.destination_wiki_page_section_list);
            holder.user = (TextView) convertView.findViewById(R.id.destination_wiki_page_section_user);
            holder.userAt = (TextView) convertView.findViewById(R.id.destination_wiki_page_section_user_at);
            holder.places = (BreakLineViewGroup) convertView.findViewById(R.id.destination_wiki_page_section_places);
            holder.time = (TextView) convertView.findViewById(R.id.destination_wiki_page_section_date);
            holder.infoLayout = convertView.findViewById(R.id.destination_wiki_page_section_info);
            holder.aboutinfoLayout = convertView.findViewById(R.id.destination_wiki_page_section_about_info);
            holder.aboutContent = (MMBreakLineViewGroup) convertView
                    .findViewById(R.id.destination_wiki_page_section_about_contents);

            holder.places2 = (BreakLineViewGroup) convertView.findViewById(R.id.destination_wiki_page_section_places2);
            holder.infoLayout2 = convertView.findViewById(R.id.destination_wiki_page_section_info2);

            holder.itemsLayout = convertView.findViewById(R.id.destination_wiki_items);
            holder.itemsContents = (MMBreakLineViewGroup) convertView.findViewById(R.id.destination_wiki_items_contents);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WikiSection item = (WikiSection) getChild(groupPosition, childPosition);
        // The view may be recycled from another section, so any earlier title listener is dropped
        // here. It is set again below only when this section has places.
        holder.title.setOnClickListener(null);

        // Both flags are computed once and reused for the title's map icon, the title click, and
        // the place count further down.
        boolean hasAttraction = item.getAttractions() != null && item.getAttractions().size() > 0;
        boolean hasHotel = item.getHotels() != null && item.getHotels().size() > 0;

        if (!TextUtils.isEmpty(item.getTitle())) {
            // When the section has an author, the title is formatted through the traveller_says
            // string resource.
            if (item.getUser() != null)
                holder.title.setText(mContext.getString(R.string.traveller_says, item.getTitle()));
            else {
                holder.title.setText(item.getTitle());
            }

            // The map icon goes in the right-hand drawable slot only when the section has
            // attractions or hotels; passing 0 removes an icon left over from a recycled row. The
            // tag stores the section for the shared onClickListener.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasAttraction | hasHotel ? R.drawable.selector_poi_gotomap_icon
                    : 0, 0);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setTag(item);
            if (hasAttraction || hasHotel)
                holder.title.setOnClickListener(onClickListener);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.title.setOnClickListener(null);
        }

        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            holder.photoList.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, with the strip height taken from
            // photo_hlist_height.
            final HPhotoListAdapter adapter = new HPhotoListAdapter(mContext, item.getPhotos(), mContext
                    .getResources().getDimensionPixelSize(R.dimen.photo_hlist_height));
            holder.photoList.setAdapter(adapter);

            holder.photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Clicks whose position falls outside 0 to count - 1 are ignored. Otherwise
                    // the adapter's photos are copied into a new ArrayList and sent with the
                    // tapped index to the image viewer.
                    if (position >= 0 && position < adapter.getCount()) {
                        ArrayList<Photo> photos = new ArrayList<Photo>();
                        photos.addAll(adapter.getContents());

                        SingleImageActivity_.intent(mContext).photos(photos).currentPosition(position).start();
                        // overridePendingTransition is called right after start so the fade
                        // applies to that transition.
                        mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });
        } else {
            holder.photoList.setVisibility(View.GONE);
            holder.photoList.setOnItemClickListener(null);
        }

        if (!TextUtils.isEmpty(item.getTravelDate())) {
            holder.time.setText(item.getTravelDate());
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        if (item.getUser() != null) {
            holder.user.setVisibility(View.VISIBLE);
            holder.user.setText(item.getUser().getName());
        } else {
            holder.user.setVisibility(View.GONE);
            // A recycled row may still have a click listener on the author view, so it is cleared
            // when there is no author.
            holder.user.setOnClickListener(null);
        }

        //如果是一个景点就聚合在用户名左下,多个就全部打出来;

        holder.places.removeAllViewsInLayout();
        // The InLayout removal does not request layout by itself; the requestLayout calls after
        // the place rows are rebuilt cover that.
        holder.places2.removeAllViewsInLayout();

        // Example: 1 attraction and 0 hotels give 1, so the place goes inline into places. 1
        // attraction and 1 hotel give 2, so both go into places2 on their own row.
        int totalPlaceItemCount = 0;
        if (hasAttraction) {
            totalPlaceItemCount = item.getAttractions().size();
        }
        if (hasHotel) {
            totalPlaceItemCount += item.getHotels().size();
        }

        if (totalPlaceItemCount > 0) {
            if (totalPlaceItemCount >= 2) {
                createPlaces(holder.places2, item, hasAttraction, hasHotel);
                // Left INVISIBLE rather than GONE, so it still takes its space in the info row
                // while staying empty.
                holder.places.setVisibility(View.INVISIBLE);
                holder.places2.setVisibility(View.VISIBLE);
            } else {
                createPlaces(holder.places, item, hasAttraction, hasHotel);
                holder.places.setVisibility(View.VISIBLE);
                holder.places2.setVisibility(View.GONE);
            }
        } else {
            holder.places.setVisibility(View.INVISIBLE);
            holder.places2.setVisibility(View.GONE);
        }
        // Needed because addViewInLayout and removeAllViewsInLayout do not request a new layout
        // themselves.
        holder.places.requestLayout();
        holder.places2.requestLayout();


        //最下面的关于内容相关页面显示
        holder.aboutContent.removeAllViews();
        // Related pages fill aboutContent. Its height is set to 0 with weight 1, so it is sized by
        // weight inside its LinearLayout parent.
        boolean hasAboutInfo = item.getmPages() != null && item.getmPages().size() > 0;

        if (hasAboutInfo) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            holder.aboutContent.setLayoutParams(lp);

            int totalCount = item.getmPages().size();
            for (int i = 0; i < totalCount; i++) {

                View p = mInflater.inflate(R.layout.layout_wiki_aboutcontent_item, null);

                TextView textView = (TextView) p.findViewById(R.id.wiki_abountcontent_item);
                // Each loop pass captures its own PageObject, so every row opens the
                // related-content screen for its own page.
                final PageObject pageObject = item.getmPages().get(i);
                textView.setText(pageObject.getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WikiRelatedContentActivity_.intent(mContext).pageObject(pageObject).start();
                    }
                });
                holder.aboutContent.addViewInLayout(p, holder.aboutContent.getChildCount(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder.aboutContent.requestLayout();
        }


        // Goods use the same pattern as related pages. Each tap opens the goods detail screen by
        // the goods id, and itemsLayout is shown only when there is at least one goods entry.
        holder.itemsContents.removeAllViews();
        boolean hasAboutItems = item.getItems() != null && item.getItems().size() > 0;

        if (hasAboutItems) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;

            holder.itemsContents.setLayoutParams(lp);

            int totalCount = item.getItems().size();
            for (int i = 0; i < totalCount; i++) {

                View p = mInflater.inflate(R.layout.layout_wiki_aboutcontent_item, null);

                TextView textView = (TextView) p.findViewById(R.id.wiki_abountcontent_item);
                final GoodsCategoryChild goods = item.getItems().get(i);
                textView.setText(goods.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity_.intent(mContext).goodsId(goods.getId()).start();
                    }
                });
                holder.itemsContents.addViewInLayout(p, holder.itemsContents.getChildCount(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder.itemsContents.requestLayout();
        }

        holder.itemsLayout.setVisibility(hasAboutItems ? View.VISIBLE : View.GONE);


        // places has children only when exactly one place exists, because two or more go to
        // places2. So the marker shows only for an author together with a single inline place.
        if (item.getUser() != null && holder.places.getChildCount() > 0) {
            holder.userAt.setVisibility(View.VISIBLE);
        } else {
            holder.userAt.setVisibility(View.GONE);
        }

        // The movement method is set on every bind so the link spans in the description respond to
        // taps.
        holder.desc.setMovementMethod(BackgroundLinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(item.getDescriptionSpanned())) {
            // Only Spannable text can take new spans in place. The spans are set on the section's
            // own description object, not on a copy.
            if (item.getDescriptionSpanned() instanceof Spannable) {
                int end = item.getDescriptionSpanned().length();
                Spannable sp = (Spannable) item.getDescriptionSpanned();
                URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
                for (URLSpan uri : spans) {
                    int start = sp.getSpanStart(uri);
                    int spanEnd = sp.getSpanEnd(uri);
                    // Each existing URLSpan range also gets a ClickableUrlSpan, carrying its URL
                    // and its visible text, plus a colour span. Exclusive-inclusive lets the
                    // colour extend to text inserted at the range's end.
                    sp.setSpan(new ClickableUrlSpan(mContext, uri.getURL(), item.getDescriptionSpanned().subSequence(
                            start, spanEnd).toString()), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color)), start,
                            spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // Bare web addresses and emails in the text become links too.
                int mAutoLinkMask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES;
                // This runs after the loop, so any links it adds do not get the colour span
                // applied above.
                if (Linkify.addLinks(sp, mAutoLinkMask)) {
                }
                holder.desc.setText(sp);
            } else {
                holder.desc.setText(item.getDescriptionSpanned());
            }

            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // The info row appears when there is an author, exactly one place (shown inline), or a
        // travel date. With two or more places, the places move to infoLayout2 instead.
        if (item.getUser() != null || totalPlaceItemCount == 1 || !TextUtils.isEmpty(item.getTravelDate())) {
            holder.infoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout.setVisibility(View.GONE);
        }

        if (totalPlaceItemCount >= 2) {
            holder.infoLayout2.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout2.setVisibility(View.GONE);
        }

        if (hasAboutInfo) {
            holder.aboutinfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.aboutinfoLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @SuppressLint("InflateParams")
    private void createPlaces(BreakLineViewGroup places, WikiSection item, boolean hasAttraction, boolean hasHotel) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        places.setLayoutParams(lp);
        if (hasAttraction) {
            int totalCount = item.getAttractions().size();
            for (int i = 0; i < totalCount; i++) {
                final Attraction a = item.getAttractions().get(i);

                TextView p = (TextView) mInflater.inflate(R.layout.layout_wiki_place_item, null);

                p.setText(a.getName());
                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An attraction tap opens its detail screen by id. A hotel tap below opens
                        // a web page whose address is built from the hotel id.
                        AttractionDetailActivity_.intent(mContext).attractionId(a.getId()).start();
                    }
                });

                places.addViewInLayout(p, places.getChildCount(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        if (hasHotel) {
            int totalCount = item.getHotels().size();
            for (int i = 0; i < totalCount; i++) {
                TextView p = (TextView) mInflater.inflate(R.layout.layout_wiki_place_item, null);

                final Hotel hotel = item.getHotels().get(i);
                p.setText(hotel.getName());
                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://travel-wiki.example/hotels/" + hotel.getId();
                        CustomerWebActivity_.intent(mContext).url(url).start();
                    }
                });
                places.addViewInLayout(p, places.getChildCount(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable; they act only through the click listeners on their
        // inner views.
        return false;
    }

    /**
     * One listener is shared by every section title and reads the section from the view's tag. It
     * checks for places again before opening the map screen with the whole section.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WikiSection item = (WikiSection) v.getTag();
            if (item != null) {
                boolean hasAttraction = (item.getAttractions() != null && item.getAttractions().size() > 0);
                boolean hasHotels = (item.getHotels() != null) && item.getHotels().size() > 0;
                if (hasAttraction || hasHotels)
                    WikiAttractionMapActivity_.intent(mContext).wikiSection(item).start();
            }
        }
    };

    /**
     * Holds the header's title, divider and expand indicator, so getGroupView can skip the view
     * lookups when it reuses a view.
     */
    public class HeaderViewHolder {
        public TextView title;
        public View divider;
        public View indicator;
    }

    /**
     * places sits inline in the info row for a single place, while places2 holds two or more
     * places on a row of its own.
     */
    protected class ViewHolder {
        TextView title;
        TextView desc;
        TextView time;
        TextView user;
        TextView userAt;
        BreakLineViewGroup places;

        HListView photoList;
        View infoLayout;
        View infoLayout2;

        View aboutinfoLayout;
        MMBreakLineViewGroup aboutContent;

        View itemsLayout;
        MMBreakLineViewGroup itemsContents;

        BreakLineViewGroup places2;
    }

}
