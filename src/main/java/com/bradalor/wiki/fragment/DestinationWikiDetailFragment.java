/*
 * Shows a wiki page's children as an expandable list of sections. Before the adapter receives the
 * sections, each description is turned into styled, linked text. After layout, the fragment
 * records the list and watermark heights and opens the first one or two groups. As groups expand
 * or collapse, their header rows are restyled and the activity's options menu is invalidated. A
 * watermark below the list slides into view as the last row scrolls in, positioned from the
 * heights measured after layout. The host can ask whether everything is collapsed and can collapse
 * all groups at once; a flag mutes the per-group collapse handling during that bulk collapse.
 */
package com.bradalor.wiki.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.DestinationWikiAdapter;
import com.bradalor.wiki.adapter.DestinationWikiAdapter.HeaderViewHolder;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.model.WikiSection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ClickableViewAccessibility")
@EFragment(R.layout.fragment_destination_wiki_detail)
public class DestinationWikiDetailFragment extends Fragment {

    final static String TAG = DestinationWikiDetailFragment.class
            .getSimpleName();

    @ViewById(R.id.destination_wiki_detail_list)
    ExpandableListView mListView;

    @ViewById(R.id.destination_wiki_detail_watermark)
    TextView mWatermark;

    @FragmentArg("wiki_page_children")
    ArrayList<WikiPageChild> wikiPageChildren;

    DestinationWikiAdapter mAdapter;

    /**
     * False only while onFloatClick collapses groups. During a bulk collapse the collapse listener
     * therefore skips header restyling, menu invalidation and its per-group event.
     */
    boolean handlerGestures = true;

    @FragmentArg("waterMark")
    String waterMark;

    /**
     * Both are 0 until the posted runnables run after the first layout; the scroll listener reads
     * them to place the watermark.
     */
    int watermarkHeight;
    int listViewHeight;

    @FragmentArg("title")
    String title;

    @AfterViews
    void init() {

        // Created empty. fillIntoAdapter gives it the page children, with their descriptions
        // already converted, before the list receives the adapter.
        mAdapter = new DestinationWikiAdapter(getActivity(), null);

        fillIntoAdapter(wikiPageChildren);
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);

        mWatermark.setText(waterMark);

        // Heights are only known after layout, so both measurements are posted to run once the
        // views have been laid out.
        mWatermark.post(new Runnable() {

            @Override
            public void run() {
                watermarkHeight = mWatermark.getHeight();
            }
        });

        mListView.post(new Runnable() {

            @Override
            public void run() {

                listViewHeight = mListView.getHeight();

                // With exactly three groups the first two start open; with any other count only
                // the first one does.
                if (mAdapter.getGroupCount() == 3) {
                    mListView.expandGroup(0);
                    mListView.expandGroup(1);
                } else {
                    mListView.expandGroup(0);
                }

            }
        });

        mListView.setOnGroupClickListener((ExpandableListView parent, View v,
                int groupPosition, long id) -> {
            // For an expanded group the listener returns false, so the list's default handling
            // collapses it and the collapse listener then runs. A collapsed group is expanded here
            // without animation, and the click is consumed.
            boolean handled = false;
            if (!mListView.isGroupExpanded(groupPosition)) {
                MobclickAgent.onEvent(getActivity(), "tips_detail_expand");
                mListView.expandGroup(groupPosition, false);
                getActivity().invalidateOptionsMenu();

                handled = true;
            }
            return handled;
        });

        mListView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        if (handlerGestures) {
                            // The header row is found by turning the group into a flat list
                            // position and subtracting the first visible position. getChildAt
                            // returns null when that row is off screen, so only a visible header
                            // is restyled.
                            final int position = mListView
                                    .getFlatListPosition(ExpandableListView
                                            .getPackedPositionForGroup(groupPosition));
                            final int childPosition = position
                                    - mListView.getFirstVisiblePosition();
                            View view = mListView.getChildAt(childPosition);
                            if (view != null
                                    && view.getTag() instanceof HeaderViewHolder) {
                                ((HeaderViewHolder) view.getTag()).title
                                        .setSelected(false);
                                ((HeaderViewHolder) view.getTag()).indicator
                                        .setRotation(0);
                            }

                            getActivity().invalidateOptionsMenu();
                            MobclickAgent.onEvent(getActivity(),
                                    "tips_detail_collapse");
                        }
                    }
                });

        mListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {

                        // Same lookup as in the collapse listener. Unlike the collapse handling,
                        // this runs for every expansion, including the ones posted in init.
                        final int position = mListView.getFlatListPosition(
                                ExpandableListView.getPackedPositionForGroup(
                                        groupPosition));
                        final int childPosition = position
                                - mListView.getFirstVisiblePosition();
                        View view = mListView.getChildAt(childPosition);
                        if (view != null
                                && view.getTag() instanceof HeaderViewHolder) {
                            ((HeaderViewHolder) view.getTag()).title
                                    .setSelected(true);
                            ((HeaderViewHolder) view.getTag()).divider
                                    .setVisibility(View.GONE);
                            ((HeaderViewHolder) view.getTag()).indicator
                                    .setRotation(180);
                        }
                        getActivity().invalidateOptionsMenu();

                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // The watermark moves only when the last adapter item is on screen and every
                // visible item is an attached child.
                if (lastItem == totalItemCount
                        && visibleItemCount == view.getChildCount()) {
                    View lastView = view.getChildAt(visibleItemCount - 1);
                    int y = lastView.getTop();
                    // The translation is how far the watermark's height exceeds the space between
                    // the last row's top and the list bottom, clamped to 0..watermarkHeight. With
                    // a watermark of 100 and a list of 1000, a last row at 950 gives 100 - 50 = 50
                    // (half shown); at 850 it gives -50, clamped to 0 (fully shown).
                    int tranY = watermarkHeight - (listViewHeight - y);
                    tranY = Math.min(watermarkHeight, Math.max(0, tranY));
                    mWatermark.setTranslationY(tranY);
                } else {
                    // Everywhere else in the scroll, the watermark is shifted down by its full
                    // height.
                    mWatermark.setTranslationY(watermarkHeight);
                }
            }
        });
    }

    /**
     * Also returns true when there are no groups.
     */
    public boolean isAllCollapsed() {

        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mListView.isGroupExpanded(i)) {
                return false;
            }
        }

        return true;
    }

    public void onFloatClick() {

        // Lowered before collapsing so that the collapse listener does none of its per-group work,
        // then restored after the loop.
        handlerGestures = false;

        boolean hasExpand = false;
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mListView.isGroupExpanded(i)) {
                mListView.collapseGroup(i);
                hasExpand = true;
            }
        }

        // Records one analytics event per bulk collapse, and only if at least one group was open.
        if (hasExpand) {
            MobclickAgent.onEvent(getActivity(),
                    "tips_detail_gestures_collapse");
        }
        handlerGestures = true;
    }

    private void fillIntoAdapter(List<WikiPageChild> content) {
        // A null list goes to the adapter unchanged. Each child's section list must not be null,
        // since changeUserLink iterates it directly.
        if (content != null) {
            for (WikiPageChild child : content) {
                changeUserLink(child.getSections());
            }
        }

        mAdapter.setWikiPage(content);
        mAdapter.notifyDataSetChanged();
    }

    private void changeUserLink(List<WikiSection> data) {

        for (WikiSection item : data) {
            String desc = item.getDescription();
            if (desc == null) {
                continue;
            }
            // Wraps each http or https address, with the scheme matched in any letter case, in an
            // anchor tag. A link stops at a space, comma, quote, '>', ']' or ')', and its last
            // character may not be a period, so a sentence's final full stop stays outside the
            // link.
            desc = desc
                    .trim()
                    .replaceAll(
                            "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)]+)",
                            "<a href=\"$0\">$0</a>");

            Map<String, String> userIds = item.getDescriptionUserIds();
            // Without user IDs only newlines become line breaks; the hashtag bolding below is
            // applied only when user IDs exist.
            if (userIds == null) {
                Spanned temp = Html
                        .fromHtml(desc.replaceAll("\n", "<br>"));
                item.setDescriptionSpanned(temp);
                continue;
            }

            // An empty description is skipped, leaving its spanned text unset.
            if (desc != null && desc.length() > 0) {
                for (String key : userIds.keySet()) {
                    String value = "@" + userIds.get(key);
                    // A mention is replaced only when whitespace follows it. That whitespace is
                    // consumed and written back as a single space, so a newline after a mention
                    // becomes a space and a mention at the very end stays plain text. Key and link
                    // text are quoted, so regex characters or '$' and '\' in a name stay literal.
                    desc = desc.replaceAll("@" + Pattern.quote(key) + "\\s",
                            Matcher.quoteReplacement("<a href=\"http://travelwiki.example/users/" + key + "\">"
                                    + value + "</a> "));
                }
                // Text between two '#' on one line, including the signs, is wrapped in bold tags,
                // so "#Food#" becomes "<b>#Food#</b>". Newlines then become line breaks before the
                // HTML is parsed.
                final Spanned temp = Html
                        .fromHtml(
                                desc.replaceAll("#[^#\\n]+#",
                                        "<b>$0</b>").replaceAll(
                                        "\\n", "<br>"));
                item.setDescriptionSpanned(temp);
            }
        }
    }

}
