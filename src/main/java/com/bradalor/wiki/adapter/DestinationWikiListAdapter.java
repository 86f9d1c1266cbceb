/*
 * Flattens a list of destination wiki sections into ListView rows: each DestinationWiki becomes a
 * header row, followed by rows that hold its pages two at a time. setDestinationWiki rebuilds
 * three collections together: the shared origin list in WiKiDataAuxiliaryUtils.INSTANCE, the flat
 * page list mPages and the row list mItems. getItemViewType tells rows apart by their class.
 * getView binds a header to a category title, English subtitle and icon, or binds a page pair to
 * two clickable titles. A tap opens the detail screen with the tapped page's index in mPages and
 * the destination fields given to the constructor, then logs an analytics event.
 */
package com.bradalor.wiki.adapter;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.wiki.DestinationWikiDetailActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.utils.WiKiDataAuxiliaryUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DestinationWikiListAdapter extends BaseAdapter {

    protected static final String TAG = DestinationWikiListAdapter.class.getSimpleName();

    /**
     * Row type codes returned by getItemViewType; both must stay below the 2 reported by
     * getViewTypeCount, or ListView rejects the type.
     */
    static final int VIEW_TYPE_CONTENT = 0;
    static final int VIEW_TYPE_HEADER = 1;


    /**
     * Destination values passed unchanged into every detail-screen intent built in getView's click
     * listeners.
     */
    long destinationID ;
    String destinatioName ;
    String destination_imgae;
    String waterMark;

	/**
	 * Every page of every section, in display order; positions in this list are the page indexes
	 * handed to the detail screen.
	 */
	private ArrayList<WikiPage> mPages;
    private LayoutInflater mInflater;
    private Fragment mContext;
    /**
     * Row model: a DestinationWiki for a header row, or a Pair of WikiPage for a content row whose
     * second side may be null.
     */
    private List<Object> mItems;

    int defaultPadding = 0;
    /**
     * The lists are created before setDestinationWiki fills them. The fragment must already be
     * attached, since both the inflater and defaultPadding come from its activity and resources.
     */
    public DestinationWikiListAdapter(Fragment context, List<DestinationWiki> items , String destinationName,long destinationId,String destinationImage,String waterMark) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext.getActivity());
		mPages = new ArrayList<WikiPage>();
        mItems = new ArrayList<Object>();
        destinatioName = destinationName;
        destinationID = destinationId;
        destination_imgae = destinationImage;
        this.waterMark = waterMark;
        setDestinationWiki(items);
        defaultPadding = mContext.getResources().getDimensionPixelSize(R.dimen.default_padding);
    }

    /**
     * Rebuilds all rows from scratch. Example: section A with pages a0,a1,a2 and section B with
     * b0,b1 give mItems [A,(a0,a1),(a2,null),B,(b0,b1)] and mPages [a0,a1,a2,b0,b1]. A null list
     * leaves all three collections empty.
     */
    public void setDestinationWiki(List<DestinationWiki> items) {
        // The singleton list is cleared and refilled here, so every other reader of it sees the
        // same sections as this adapter.
        WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().clear();
		mPages.clear();
        mItems.clear();
        if (items != null) {
            WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().addAll(items);
            for(int i = 0 ; i < WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().size(); i++){
                DestinationWiki dc = WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().get(i);
				mItems.add(dc);
                if (dc != null && dc.getPages() != null) {
					mPages.addAll(dc.getPages());
					// The do-while body runs at least once, so a section whose page list is empty
					// but not null still gets one row with both sides null.
					int j = 0;
                    // pages are shown two per row
                    do {
                        WikiPage left = null;
                        WikiPage right = null;
                        if (j < dc.getPages().size()) {
							left = dc.getPages().get(j);
						}
                        if (j + 1 < dc.getPages().size()) {
							right = dc.getPages().get(j + 1);
						}
                        mItems.add(Pair.create(left, right));
						j+=2;
                    } while (j < dc.getPages().size());
                }	
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // A null mItems counts as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            final DestinationWiki item = (DestinationWiki)getItem(position);
            HeaderViewHolder holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_destination_wiki_header, null);
                holder = new HeaderViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.destination_wiki_header_name);
                holder.nameEn = (TextView) convertView.findViewById(R.id.destination_wiki_header_name_en);
                holder.img = (ImageView) convertView.findViewById(R.id.destination_wiki_header_img);
                convertView.setTag(holder);
            }else{
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // Header rows are inset twice as far horizontally as page rows. Padding is reapplied
            // on every bind, while top and bottom keep the layout's own values.
            convertView.setPadding(defaultPadding * 2,convertView.getPaddingTop(),defaultPadding * 2,convertView.getPaddingBottom());
            // Fallback for any category code outside 0 to 10: the "other" strings and the
            // tips_more icon.
            int resId = R.string.destination_other_cn;
            int resEnId = R.string.destination_other_en;
            int iconRes = R.drawable.tips_more;
            //0 总览 1注意 2抵达 3交通 4景点 5娱乐 6住宿 7美食 8购物 9离开 10写作者相关
            switch (item.getCategoryType()){
                case 0:
                    resId = R.string.destination_overview_cn;
                    resEnId = R.string.destination_overview_en;
                    iconRes = R.drawable.tips_overview;
                    break;
                case 1:
                    resId = R.string.destination_note_cn;
                    resEnId = R.string.destination_note_en;
                    iconRes = R.drawable.tips_note;
                    break;
                case 2:
                    resId = R.string.destination_arrive_cn;
                    resEnId = R.string.destination_arrive_en;
                    iconRes = R.drawable.tips_arrive;
                    break;
                case 3:
                    resId = R.string.destination_traffic_cn;
                    resEnId = R.string.destination_traffic_en;
                    iconRes = R.drawable.tips_traffic;
                    break;
                case 4:
                    resId = R.string.destination_attraction_cn;
                    resEnId = R.string.destination_attraction_en;
                    iconRes = R.drawable.tips_scenicspots;
                    break;
                case 5:
                    resId = R.string.destination_entertainment_cn;
                    resEnId = R.string.destination_entertainment_en;
                    iconRes = R.drawable.tips_entertainment;
                    break;
                case 6:
                    resId = R.string.destination_hotel_cn;
                    resEnId = R.string.destination_hotel_en;
                    iconRes = R.drawable.tips_stay;
                    break;
                case 7:
                    resId = R.string.destination_food_cn;
                    resEnId = R.string.destination_food_en;
                    iconRes = R.drawable.tips_food;
                    break;
                case 8:
                    resId = R.string.destination_shopping_cn;
                    resEnId = R.string.destination_shopping_en;
                    iconRes = R.drawable.tips_shopping;
                    break;
                case 9:
                    resId = R.string.destination_departure_cn;
                    resEnId = R.string.destination_departure_en;
                    iconRes = R.drawable.tips_departure;
                    break;
                case 10:
                    resId = R.string.destination_author_cn;
                    resEnId = R.string.destination_author_en;
                    iconRes = R.drawable.tips_author;
                    break;
            }
            holder.img.setImageResource(iconRes);
            holder.name.setText(resId);
            holder.nameEn.setText(mContext.getString(resEnId));
        }else{
            ViewHolder holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.layout_destination_wiki_item, parent, false);
                holder = new ViewHolder();
                holder.item1 = (TextView) convertView.findViewById(R.id.destination_wiki_item_1);
                holder.item2 = (TextView) convertView.findViewById(R.id.destination_wiki_item_2);
                holder.divider = convertView.findViewById(R.id.destination_wiki_divider);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setPadding(defaultPadding,convertView.getPaddingTop(),defaultPadding,convertView.getPaddingBottom());
            // Every row that is not a header is treated as a page pair; the cast is unchecked.
            Pair<WikiPage,WikiPage> item = (Pair<WikiPage, WikiPage>) getItem(position);
            final WikiPage left = item.first;
            final WikiPage right = item.second;
            if (left != null) {
                holder.item1.setText(left.getTitle());
                holder.item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf finds the page by equals in the flat list, so the index also
                        // counts pages of earlier sections. In the example above, tapping b0 opens
                        // page 3.
                        DestinationWikiDetailActivity_.intent(mContext).destinationName(destinatioName).currentPage(mPages.indexOf(left))
                                .destination_imgae(destination_imgae).waterMark(waterMark)
                                .destinationID(destinationID).start();
                        MobclickAgent.onEvent(mContext.getActivity(),"tipsitem_click");
                    }
                });
			}else{
                // A wiki without pages: a recycled row must not show or open the page it had.
                holder.item1.setText(null);
                holder.item1.setOnClickListener(null);
			}
            if (right != null) {
                holder.item2.setText(right.getTitle());
                holder.item2.setVisibility(View.VISIBLE);
                holder.item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DestinationWikiDetailActivity_.intent(mContext).destinationName(destinatioName).currentPage(mPages.indexOf(right))
                                .waterMark(waterMark).destination_imgae(destination_imgae)
                                .destinationID(destinationID).start();
                        MobclickAgent.onEvent(mContext.getActivity(),"tipsitem_click");
                    }
                });
			}else{
                // INVISIBLE rather than GONE, so the empty right slot still takes its space in the
                // row.
                holder.item2.setVisibility(View.INVISIBLE);
                holder.item2.setOnClickListener(null);
            }

            // The divider shows only under the last page row of a section, that is, when the next
            // row is a header or this is the final row. In the example, (a0,a1) at 1 hides it and
            // (a2,null) at 2 shows it.
            if(position < (getCount() - 1) && getItemViewType(position + 1) != VIEW_TYPE_HEADER){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, header and page pair, matching the two type codes.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Classified by runtime class: only a DestinationWiki counts as a header.
        Object item = getItem(position);
        return item instanceof DestinationWiki ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }


    protected class ViewHolder{
        public View divider;
        public TextView item1;
        public TextView item2;
    }

    protected class HeaderViewHolder{
        public TextView name;
        public TextView nameEn;
        public ImageView img;
    }
}
