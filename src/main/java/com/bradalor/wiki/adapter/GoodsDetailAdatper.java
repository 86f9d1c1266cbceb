/*
 * Binds goods detail rows for a ListView that can pin section rows. Each GoodsItemContent is
 * either a content row (type 0) or a price header (type 1), and type 1 is the one reported as
 * pinned. Both types share one inflated cell layout, and its itemLayout and headerLayout halves
 * are shown or hidden per row. Content rows show an optional title, a description whose links open
 * in the app, an image that opens a full-screen viewer, and two lists of related entries: wiki
 * pages and comparisons. Header rows show prices, the provider and a buy button that opens the
 * goods web page.
 */
package com.bradalor.wiki.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.wiki.CustomerWebActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.SingleImageActivity_;
import com.bradalor.wiki.WikiRelatedContentActivity_;
import com.bradalor.wiki.model.ComparesObject;
import com.bradalor.wiki.model.GoodsItemContent;
import com.bradalor.wiki.model.PageObject;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.span.BackgroundLinkMovementMethod;
import com.bradalor.wiki.span.ClickableUrlSpan;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StringUtils;
import com.bradalor.wiki.view.MMBreakLineViewGroup;
import com.bradalor.wiki.view.PinnedSectionListView;
import com.bradalor.wiki.view.RatioProgressableImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailAdatper extends AbstractListAdapter<GoodsItemContent> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Holds the views of both halves of the shared cell, because a recycled cell may have last
     * shown either type.
     */
    public static class ContentViewHolder {
        View itemLayout;
        TextView title;
        TextView desc;
        RatioProgressableImageView mImageView;
        View wiki_page_section_about;
        MMBreakLineViewGroup wikiPageVG;
        View compares_section_about;
        MMBreakLineViewGroup comparesVG;
        View line;
        View headerLayout;
        TextView price;
        TextView priceType;
        TextView providerName;
        TextView providerPrice;
        Button buy_now;
    }

    public static class HeaderViewHolder{

    }

    int totalCount;

    /**
     * When false, the final row hides its bottom line.
     */
    boolean hasFooter = false;
    /**
     * Top margin given only to the title of the row at position 1.
     */
    int padding;
    public GoodsDetailAdatper(Context context, List<GoodsItemContent> content,boolean hasFooter) {
        super(context, content);
        // getDimension returns a float, and the cast truncates it, so for example 12.75px becomes
        // 12.
        padding = (int) context.getResources().getDimension(R.dimen.default_list_padding);
        this.hasFooter = hasFooter;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getType returns. ListView needs each type to be below this count,
        // so only 0 and 1 are valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the model, so it must agree with the case values bound
        // in getView.
        return getItem(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoodsItemContent objectContent = getItem(position);
        // Only position 1 counts as the first content row, so its title gets the extra top margin.
        boolean isFirstItemOne = position == 1;
        boolean isLastItemOne = position == getCount() - 1;
        int viewType = objectContent.getType();

        final ContentViewHolder holder;
        // One layout serves both types. The holder caches every lookup, so rebinding a recycled
        // cell does no findViewById.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.goods_detail_cell_layout, parent,false);
            holder = new ContentViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.itemLayout);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.mImageView = (RatioProgressableImageView) convertView.findViewById(R.id.content_image);
            holder.desc = (TextView) convertView.findViewById(R.id.description);

            holder.wiki_page_section_about = convertView.findViewById(R.id.wiki_page_section_about);
            holder.wikiPageVG = (MMBreakLineViewGroup) convertView.findViewById(R.id.wiki_page_section_about_contents);

            holder.compares_section_about = convertView.findViewById(R.id.compares_section_about);
            holder.comparesVG = (MMBreakLineViewGroup) convertView.findViewById(R.id.compares_section_about_contents);
            holder.line = convertView.findViewById(R.id.line);

            holder.headerLayout = convertView.findViewById(R.id.headerLayout);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.priceType = (TextView) convertView.findViewById(R.id.priceType);
            holder.providerName = (TextView) convertView.findViewById(R.id.providerName);
            holder.providerPrice = (TextView) convertView.findViewById(R.id.providerPrice);
            holder.buy_now = (Button) convertView.findViewById(R.id.buy_now);
            convertView.setTag(holder);
        }else{
            holder = (ContentViewHolder) convertView.getTag();
        }
        switch (viewType) {
            case 0:
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.headerLayout.setVisibility(View.GONE);

                // Both branches write the margin, so a recycled cell that was once at position 1
                // does not keep the extra margin elsewhere.
                if(isFirstItemOne){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                    lp.topMargin = padding;
                    holder.title.setLayoutParams(lp);
                }else{
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
                    lp.topMargin = 0;
                    holder.title.setLayoutParams(lp);
                }
                // The line is hidden only on the very last row, and only when no footer follows
                // it.
                holder.line.setVisibility((!hasFooter && isLastItemOne) ? View.GONE : View.VISIBLE);

                holder.title.setText(objectContent.getTitle());

                if(StringUtils.isEmpty(objectContent.getTitle())){
                    holder.title.setVisibility(View.GONE);
                }else{
                    holder.title.setVisibility(View.VISIBLE);
                }
                Spanned desc = objectContent.getDescSpanned();
                if(desc != null && desc.length() != 0){
                    holder.desc.setVisibility(View.VISIBLE);
                    // The movement method lets taps reach the clickable spans; without it, the
                    // links would not respond.
                    holder.desc.setMovementMethod(BackgroundLinkMovementMethod.getInstance());
                    holder.desc.setText(desc);
                    // Only a Spannable can take new spans. Other Spanned text is shown as is, with
                    // its original links.
                    if (desc instanceof Spannable) {
                        int end = desc.length();
                        Spannable sp = (Spannable)desc;
                        URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);

                        // make links open in-app and use the link color
                        for (URLSpan uri : spans) {
                            int start = sp.getSpanStart(uri);
                            int spanEnd = sp.getSpanEnd(uri);
                            // The new span covers the same range as the URLSpan, which stays
                            // attached. It receives both the address and the link's visible text.
                            ClickableUrlSpan span = new ClickableUrlSpan(mContext, uri.getURL(), desc.subSequence(start, spanEnd).toString());
                            sp.setSpan(span,start,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ForegroundColorSpan color = new ForegroundColorSpan(mContext.getResources().getColor(R.color.link_color));
                            // EXCLUSIVE_INCLUSIVE lets the color extend to text inserted at the
                            // span's end.
                            sp.setSpan(color,start,spanEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        // Set again so the TextView shows the spans added after the first setText.
                        holder.desc.setText(sp);
                    }
                }else{
                    holder.desc.setVisibility(View.GONE);
                }


                // Example: 800x600 gives a ratio of 1.333. This is float division, so a zero
                // height yields Infinity, or NaN when both sizes are zero, rather than throwing.
                float ratio = objectContent.getImageWidth() * 1.0f / objectContent.getImageHeight();
                holder.mImageView.setWHRatio(ratio);

                String url = objectContent.getImage_url();
                boolean isUrlEmpty = StringUtils.isEmpty(url);
                // With no URL the image is hidden, so a listener left on a recycled view cannot be
                // tapped.
                if(isUrlEmpty){
                    holder.mImageView.setVisibility(View.GONE);
                }else{
                    holder.mImageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayPic(ImageSlogan.getDESTINATION_ARTICLE_DETAIL_ITEM_IMG(url), holder.mImageView, true, true, null);
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets a one-photo list holding this item's URL, height and
                            // width.
                            ArrayList<Photo> photos = new ArrayList<Photo>();
                            Photo p = new Photo();
                            p.setImageUrl(objectContent.getImage_url());
                            p.setImageHeight(objectContent.getImageHeight());
                            p.setImageWidth(objectContent.getImageWidth());
                            photos.add(p);
                            // The transition call that follows casts the context, so this adapter
                            // must be built with an Activity.
                            SingleImageActivity_.intent(mContext).photos(photos).start();
                            ((Activity)mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }


                boolean hasAboutWikiInfo = objectContent.getWikiPages() != null && objectContent.getWikiPages().size() > 0;
                holder.wiki_page_section_about.setVisibility(hasAboutWikiInfo ? View.VISIBLE : View.GONE);

                // Children are cleared on every bind, because a recycled cell still holds the
                // entries of its previous item.
                holder.wikiPageVG.removeAllViews();
                if(hasAboutWikiInfo){
                    // Height 0 with weight 1 lets the group take its weighted share of its
                    // LinearLayout parent's height.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
                    lp.weight = 1.0f;
                    holder.wikiPageVG.setLayoutParams(lp);
                    int totalCount = objectContent.getWikiPages().size();
                    for (int i = 0; i < totalCount; i++) {
                        View p = mInflater.inflate(R.layout.layout_wiki_aboutcontent_item, null);
                        TextView textView = (TextView) p.findViewById(R.id.wiki_abountcontent_item);
                        final PageObject pageObject = objectContent.getWikiPages().get(i);
                        textView.setText(pageObject.getTitle());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WikiRelatedContentActivity_.intent(mContext).pageObject(pageObject)
                                        .start();
                            }
                        });
                        // addViewInLayout does not request a layout for each child; the single
                        // requestLayout after the loop lays them all out at once.
                        holder.wikiPageVG.addViewInLayout(p, holder.wikiPageVG.getChildCount(), new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    holder.wikiPageVG.requestLayout();
                }

                boolean hasAboutInfo = objectContent.getCompares() != null && objectContent.getCompares().size() > 0;
                holder.compares_section_about.setVisibility(hasAboutInfo ? View.VISIBLE : View.GONE);

                // Same clearing as the wiki page list, so a recycled cell's old comparison entries
                // are dropped.
                holder.comparesVG.removeAllViews();
                if(hasAboutInfo){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
                    lp.weight = 1.0f;
                    holder.comparesVG.setLayoutParams(lp);
                    int totalCount = objectContent.getCompares().size();
                    for (int i = 0; i < totalCount; i++) {
                        View p = mInflater.inflate(R.layout.layout_wiki_aboutcontent_item, null);
                        TextView textView = (TextView) p.findViewById(R.id.wiki_abountcontent_item);
                        final ComparesObject compare = objectContent.getCompares().get(i);
                        textView.setText(compare.getTitle());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mContext != null) {
                                    // The comparison id is appended to a fixed web address, which
                                    // opens in CustomerWebActivity.
                                    long id = compare.getId();
                                    CustomerWebActivity_.intent(mContext)
                                            .url("http://wiki-app.example/items/compare_link/" + id).start();
                                }
                            }
                        });
                        holder.comparesVG.addViewInLayout(p, holder.comparesVG.getChildCount(), new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    holder.comparesVG.requestLayout();
                }

                break;
            case 1:
                holder.itemLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.VISIBLE);


                // Header rows bind the price, price type, provider name and struck-through list
                // price.
                holder.price.setText(objectContent.getPriceNum());
                holder.priceType.setText(objectContent.getPriceType());
                holder.providerName.setText(objectContent.getGoodsprovider_name());
                // The provider name is hidden when empty, so it takes no space in the header.
                if(StringUtils.isEmpty(objectContent.getGoodsprovider_name())){
                    holder.providerName.setVisibility(View.GONE);
                }else{
                    holder.providerName.setVisibility(View.VISIBLE);
                }
                holder.providerPrice.setText(objectContent.getGoodslist_price());
                // setFlags replaces the paint's existing flags with strike-through plus
                // anti-aliasing, rather than adding to them.
                holder.providerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                // Buy opens the goods page for this item's id in the in-app web screen.
                holder.buy_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null && objectContent != null) {
                            long goodsId = objectContent.getGoodsId();
                            CustomerWebActivity_.intent(mContext)
                                    .url("http://wiki-app.example/items/link/" + goodsId)
                                    .start();
                        }
                    }
                });

                break;
            // Any other type binds nothing and returns the cell as it was inflated or recycled.
            default:
                break;
        }
        return convertView;
    }
}
