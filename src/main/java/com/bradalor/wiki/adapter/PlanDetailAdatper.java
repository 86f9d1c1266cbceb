/*
 * Renders a travel plan as a sectioned list. Each DestinationPlanDetailCellObject is one section:
 * its header item becomes a day header and its child items become rows. Rows use two view types,
 * notes and candidates, chosen from each child's nodeType. Note rows split further into entry
 * notes, day memos or the budget row, and tips. Views are recycled per type, so each bind resets
 * the fields it touches, and rows at the end of a day or of the whole list get different bottom
 * spacing.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.AttractionDetailActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.model.DestinationPlanDetailCellObject;
import com.bradalor.wiki.model.DestinationPlanListItem;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StringUtils;
import com.bradalor.wiki.view.RatioProgressableImageView;

import java.util.ArrayList;

public class PlanDetailAdatper extends AdvancedSectionedBaseAdapter {
	
	Context context;
	LayoutInflater mInflater;
	/**
	 * View type ids must stay within 0 to getItemViewTypeCount() - 1, because the list uses them
	 * to pick which recycled view to hand back.
	 */
	private static final int VIEW_TYPE_NOTE = 0;
	private static final int VIEW_TYPE_CANDIDATE = 1;
	DestinationPlan mPlan;
	
	ListView mListView;
	
	/**
	 * This is the caller's own list, not a copy, so section and row counts follow its current
	 * contents. A null entry counts as an empty section.
	 */
	ArrayList<DestinationPlanDetailCellObject> contenItemList;
	
	public PlanDetailAdatper(Context context,DestinationPlan plan,ListView listView,ArrayList<DestinationPlanDetailCellObject> cellObjects){
		this.context = context;
		contenItemList = cellObjects;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}
	
	/**
	 * An out-of-range or null section gives null; a position past the section's children is
	 * handled by getChildItem.
	 */
	@Override
	public DestinationPlanListItem getItem(int section, int position) {
		if(section < contenItemList.size()){
			DestinationPlanDetailCellObject data = contenItemList.get(section);
			if(data != null)
				return data.getChildItem(position);
			else
				return null;
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int section, int position) {
		return 0;
	}
	
	@Override
	public int getSectionCount() {
		return contenItemList.size();
	}
	
	@Override
	public int getCountForSection(int section) {
		if(section < contenItemList.size()){
			DestinationPlanDetailCellObject data = contenItemList.get(section);
			if(data != null)
				return data.getChildCount();
			else
				return 0;
		}else{
			return 0;
		}
	}
	
	public DestinationPlanListItem getSectionItem(int section){
		if(section < contenItemList.size()){
			DestinationPlanDetailCellObject data = contenItemList.get(section);
			if(data != null)
				return data.getheaderItem();
			else
				return null;
		}else{
			return null;
		}
	}
	
	
	  /**
	   * Any child that is not a candidate, including a null one, is drawn as a note row.
	   */
	  @Override
	    public int getItemViewType(int section, int position) {
	    	DestinationPlanListItem item = getItem(section, position);
	        return (item != null && item.nodeType == DestinationPlanListItem.NODE_TYPE_CANDIDATE)
	                ? VIEW_TYPE_CANDIDATE
	                : VIEW_TYPE_NOTE;
	    }
	
	  	/**
	  	 * Must equal the number of distinct values getItemViewType returns. The list then reuses
	  	 * only a convertView inflated for the same type, which is what lets the holder casts in
	  	 * getItemView match.
	  	 */
	  	@Override
	  	public int getItemViewTypeCount() {
	  		return 2;
	  	}
	
	 /**
	  * The header text depends on dayIndex. A value of -1 marks the tips section and shows no
	  * destination; any other value is appended to the day label, so dayIndex 3 shows DAY3 with
	  * the header item's text as the destination.
	  */
	 @Override
	    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
	    	DestinationPlanListItem item = getSectionItem(section);
	    	DayViewHolder dayViewHolder;
	    	if (convertView == null) {
	    		convertView = LayoutInflater.from(context).inflate(R.layout.layout_plan_day_item, null);
	    		dayViewHolder = new DayViewHolder();
	    		dayViewHolder.dayLayout = convertView.findViewById(R.id.day_layout);
	    		dayViewHolder.daysTilte =(TextView)convertView.findViewById(R.id.day_index);
	    		dayViewHolder.desName = (TextView)convertView.findViewById(R.id.destination);
	    		convertView.setTag(dayViewHolder);
	    		
	    		// The marker tag is set only when a header is inflated; recycled headers keep it.
	    		dayViewHolder.dayLayout.setTag("sticky-items");
	    		
	    	}else{
	    		dayViewHolder =  (DayViewHolder) convertView .getTag();
	    	}
	    	
	    	if(dayViewHolder != null){
	    		// Link handling is applied on every bind, so URLs and email addresses in the
	    		// destination text are tappable.
	    		dayViewHolder.desName.setMovementMethod(LinkMovementMethod.getInstance());
	    		dayViewHolder.desName.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	    	}
	    	
	    	if(item.dayIndex == -1){
	    		dayViewHolder.daysTilte.setText("Tips");
	    		dayViewHolder.desName.setText("");
	    	}else{
	    		dayViewHolder.daysTilte.setText("DAY"+item.dayIndex);
	    		dayViewHolder.desName.setText(item.text);
	    	}
	    	
	    	return  convertView;
	   }
	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
    			
    	int viewType = getItemViewType(section, position);
    	final DestinationPlanListItem item  = getItem(section, position);
    	final boolean isLastOne;
    	// True only for the final child of the final section. With three sections and four
    	// children in the last one, that is section 2, position 3.
    	if (section == (contenItemList.size() -1) && (contenItemList.get(section).getChildCount() - 1) == position) {
    		isLastOne = true;
		}else {
	    	isLastOne = false;
		}
    	
    	switch (viewType) {
		case VIEW_TYPE_NOTE:
		{
			final NoteViewHolder noteViewHolder;
			
	    	if (convertView == null) {
	    		convertView = LayoutInflater.from(context).inflate(R.layout.layout_plan_note_item, null);
	    		noteViewHolder = new NoteViewHolder();
				noteViewHolder.descText = (TextView)convertView.findViewById(R.id.plan_note_text);
				noteViewHolder.title = (TextView)convertView.findViewById(R.id.plan_note_title);
				noteViewHolder.titleLayoutView = convertView.findViewById(R.id.plan_note_title_layout);
				noteViewHolder.imageView = (RatioProgressableImageView)convertView.findViewById(R.id.plan_note_image);
				noteViewHolder.bottomline = convertView.findViewById(R.id.plan_note_bottomline);
				noteViewHolder.descText.setMovementMethod(LinkMovementMethod.getInstance());
				noteViewHolder.descText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
				convertView.setTag(noteViewHolder);
				
			}else{
				noteViewHolder = (NoteViewHolder) convertView.getTag();
			}
	    	
	    	// Within the note view type, nodeType decides which content fills the shared note
	    	// layout.
	    	switch (item.nodeType) {
			case DestinationPlanListItem.NODE_TYPE_NOTE:{
				String url=item.noteImageUrl;
				boolean hasNoImage = StringUtils.isEmpty(url);
				// The right arrow is shown only for entries that the user did not add and that are
				// not hotels; 0 means no drawable.
				int right_icon =  (!item.userEntry && item.noteEntryType != DestinationPOIItem.DestinationPOIType.Hotel ) ?  R.drawable.arrow_right : 0;
				// Notes are numbered from one, so notePosition 0 is formatted as 1, together with
				// the entry name.
				String dayTitle = String.format(context.getResources().getString(R.string.plan_note_title), item.notePosition+1,item.noteEntryName);
				noteViewHolder.title.setText(dayTitle);
				
				int left_icon = 0;
				// Attractions pick an icon from their attractionType, compared case-insensitively,
				// and fall back to the scenic-spot icon for any other type. Entry types outside
				// the four cases keep 0, so no left icon is drawn.
				switch (item.noteEntryType) {
				case Attraction:
					if("activity".equalsIgnoreCase(item.attractionType)) 
						left_icon = R.drawable.tips_entertainment;
					else if("restaurant".equalsIgnoreCase(item.attractionType))
						left_icon = R.drawable.tips_food;						
					else if("shopping".equalsIgnoreCase(item.attractionType))
						left_icon = R.drawable.tips_shopping;						
					else if("transport".equalsIgnoreCase(item.attractionType))
						left_icon = R.drawable.tips_traffic;
					else 
						left_icon = R.drawable.tips_scenicspots;						
					break;
				case Restaurant:
					left_icon = R.drawable.tips_food;
					break;
				case Activity:
					left_icon = R.drawable.tips_entertainment;
					break;
				case Hotel:
					left_icon = R.drawable.tips_stay;					
					break;
				default:
					break;
				}
				
				
				if(hasNoImage){
					noteViewHolder.imageView.setVisibility(View.GONE);
				}else{
					noteViewHolder.imageView.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_PLAN_DETAIL_ITEM_IMG(item.noteImageUrl), noteViewHolder.imageView, true, true, null);
				}
				
				// The divider is hidden when a candidate row follows this note and shown
				// otherwise.
				if(item.nextNodeType == DestinationPlanListItem.NODE_TYPE_CANDIDATE){
					noteViewHolder.bottomline.setVisibility(View.GONE);
				}else{
					noteViewHolder.bottomline.setVisibility(View.VISIBLE);
				}
				
				noteViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(left_icon, 0, right_icon, 0);	
				// Written after the nextNodeType check. The end of the list and the end of a day
				// both hide the divider too, and oneDayEnd is applied last, so it always wins.
				if (isLastOne) {
					noteViewHolder.bottomline.setVisibility(View.GONE);
				}
				if (item.oneDayEnd) {
					noteViewHolder.bottomline.setVisibility(View.GONE);
				}
				noteViewHolder.descText.setVisibility(View.VISIBLE);
				noteViewHolder.descText.setText(item.text);
				
				// Both the title area and the image open the attraction detail screen for
				// noteEntryId. This listener is set for every entry note, whether or not the arrow
				// is shown.
				View.OnClickListener onClickListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AttractionDetailActivity_.intent(context).attractionId(item.noteEntryId).start();
					}
				};
				
				noteViewHolder.titleLayoutView.setOnClickListener(onClickListener);
				noteViewHolder.imageView.setOnClickListener(onClickListener);
				break;
			}
			case DestinationPlanListItem.NODE_TYPE_DAY_MEMO:{
				// A day memo with both dayIndex and id at -1 is the budget row. Its title is the
				// formatted budget, and its text is hidden when empty.
				if(item.dayIndex == -1 && item.id == -1){
					String title = String.format(context.getString(R.string.destination_plan_budget2), item.budget);
					noteViewHolder.title.setText(title);
					noteViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trips_timeline_budget, 0, 0, 0);
					if(item.text == null ||  item.text.length() == 0)
						noteViewHolder.descText.setVisibility(View.GONE);
					else{
						noteViewHolder.descText.setVisibility(View.VISIBLE);
						noteViewHolder.descText.setText(item.text);
					}
				}else{
					// Text visibility is set again because a recycled budget row may have hidden
					// it.
					noteViewHolder.descText.setVisibility(View.VISIBLE);
					noteViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trip_note, 0, 0, 0);
					noteViewHolder.title.setText(R.string.plan_days_memo);
					noteViewHolder.descText.setText(item.text);
				}
				// Unlike on entry notes, the next node's type does not affect this divider; only
				// the list end and the day end hide it.
				noteViewHolder.bottomline.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
				if (item.oneDayEnd) {
					noteViewHolder.bottomline.setVisibility(View.GONE);
				}
				// Memo rows show no image and clear the title click listener, so a recycled entry
				// row does not keep opening the detail screen.
				noteViewHolder.imageView.setVisibility(View.GONE);
				noteViewHolder.titleLayoutView.setOnClickListener(null);
			}
				break;
			case DestinationPlanListItem.NODE_TYPE_TIPS:{
				// No title or icons; a recycled entry or budget row may have set them or hidden
				// the text.
				noteViewHolder.title.setText("");
				noteViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				noteViewHolder.descText.setVisibility(View.VISIBLE);
				noteViewHolder.descText.setText(item.text);
				noteViewHolder.bottomline.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
				noteViewHolder.imageView.setVisibility(View.GONE);
				noteViewHolder.titleLayoutView.setOnClickListener(null);
			}
			default:
				break;
			}
		}
			break;
		case VIEW_TYPE_CANDIDATE:{
			final CandidateViewHolder candidateViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_plan_candidate_item, null);
				candidateViewHolder = new CandidateViewHolder();
				candidateViewHolder.rightLayout = convertView.findViewById(R.id.plan_candidte_layout);
				candidateViewHolder.mTitle = (TextView)convertView.findViewById(R.id.plan_candidte_title);
				candidateViewHolder.mTipText = (TextView)convertView.findViewById(R.id.plan_candidte_memo);
				candidateViewHolder.paddingview = convertView.findViewById(R.id.plan_candidte_paddingview);
				candidateViewHolder.topline = convertView.findViewById(R.id.plan_candidte_top_line);
				candidateViewHolder.bottompaddingview = convertView.findViewById(R.id.plan_candidte_bottompaddingview);				
				candidateViewHolder.mTipText.setMovementMethod(LinkMovementMethod.getInstance());
				candidateViewHolder.mTipText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
				
				convertView.setTag(candidateViewHolder);
			}else{
				candidateViewHolder = (CandidateViewHolder) convertView.getTag();
			}
			
			
			// Candidates in the ONLYONE or TOP position get this top padding; MIDDLE and BOTTOM
			// sit flush against the row above.
			int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
			int resID = 0;
			
			
			// This uses the same tappable rule as note rows, and the item is stored as the
			// layout's tag. Otherwise the layout is disabled, which stops a click listener left
			// over from a recycled card from running.
			if(!item.userEntry && item.noteEntryType != DestinationPOIItem.DestinationPOIType.Hotel){
				candidateViewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
				candidateViewHolder.rightLayout.setEnabled(true);
				candidateViewHolder.rightLayout.setTag(item);
				candidateViewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AttractionDetailActivity_.intent(context).attractionId(item.noteEntryId).start();
					}
				});
				
			}else{
				candidateViewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				candidateViewHolder.rightLayout.setEnabled(false);
			}
			
			
			String title = String.format(context.getString(R.string.destination_plan_candidate),item.noteEntryName);
			candidateViewHolder.mTitle.setText(title);
			candidateViewHolder.mTipText.setText(item.text);	
			
			// positionType picks the card background and spacing. ONLYONE shows the padding view
			// without the top line, TOP shows neither, MIDDLE shows only the top line, and BOTTOM
			// shows both.
			switch (item.positionType) {
			case DestinationPlanListItem.CANDIDATE_ONLYONE_TYPE:{
				//俩条路线 
				resID = R.drawable.plan_candidte_backup_bg;
				candidateViewHolder.paddingview.setVisibility(View.VISIBLE);
				candidateViewHolder.topline.setVisibility(View.GONE);
				convertView.setPadding(0, paddingTop, 0, 0);
			}
				break;		
			case DestinationPlanListItem.CANDIDATE_TOP_TYPE:{
				//备选在路线之上
				resID = R.drawable.plan_candidte_backup_bg_top;
				candidateViewHolder.paddingview.setVisibility(View.GONE);
				candidateViewHolder.topline.setVisibility(View.GONE);
				convertView.setPadding(0, paddingTop, 0, 0);
			}
				break;
			case DestinationPlanListItem.CANDIDATE_MIDDLE_TYPE:{
				//俩条路线 中间一条重叠的常
				resID = R.drawable.plan_candidte_backup_bg_middle;
				candidateViewHolder.paddingview.setVisibility(View.GONE);
				candidateViewHolder.topline.setVisibility(View.VISIBLE);
				convertView.setPadding(0, 0, 0, 0);
			}
			
				break;
			case DestinationPlanListItem.CANDIDATE_BOTTOM_TYPE:{
				//备选路线在下面一行
				resID = R.drawable.plan_candidte_backup_bg_bottom;
				candidateViewHolder.paddingview.setVisibility(View.VISIBLE);
				candidateViewHolder.topline.setVisibility(View.VISIBLE);
				convertView.setPadding(0, 0, 0, 0);
			}
				break;
							
			default:
				break;
			}
			
			// The bottom gap works the reverse of a note's divider: it is shown at the end of the
			// list or of a day, and hidden elsewhere.
			candidateViewHolder.bottompaddingview.setVisibility(isLastOne ? View.VISIBLE : View.GONE);
			if (item.oneDayEnd) {
				candidateViewHolder.bottompaddingview.setVisibility(View.VISIBLE);
			}
			candidateViewHolder.rightLayout.setBackgroundDrawable(context.getResources().getDrawable(resID));
			
		}
			break;
		
			default:
				break;
		}
    
		return  convertView;
	}
	
	/**
	 * Holds a day header's views; it is reused through the header view's tag.
	 */
	public static class DayViewHolder{
		View dayLayout;
		TextView daysTilte;
		TextView desName;		
	}
	
	 /**
	  * Shared by entry notes, memos, the budget row and tips; each case sets or resets the fields
	  * it relies on.
	  */
	 public static class NoteViewHolder {
	        TextView descText ;
	        TextView title;
	        View titleLayoutView ;
	        RatioProgressableImageView imageView ;
	        View bottomline;
	    }
	 
	 /**
	  * Holds a candidate card's views; rightLayout carries the background, the click handling and,
	  * for tappable entries, the item as its tag.
	  */
	 public static class CandidateViewHolder {
	        TextView mTipText ;
	        TextView mTitle;
	        View paddingview;
	        View bottompaddingview;
	        View rightLayout;
	        View topline;
	    }

}
