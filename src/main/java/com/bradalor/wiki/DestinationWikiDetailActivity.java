/*
 * Shows one destination's wiki as a swipeable pager with one fragment per wiki page, filled either
 * from a network request or from the shared in-memory list in WiKiDataAuxiliaryUtils. init copies
 * the intent extras into the current* fields, loads the pages, and wires the page-change listener,
 * a pinch gesture on an overlay view and an optional guide dialog. loadData flattens the pages of
 * every wiki into the pages list, which the inner adapter reads by position, and saves the
 * selected index and title per destination in SharedPreferencesManager. onNewIntent either reruns
 * init for a new destination or only jumps to the requested page. Menu items open tips, search or
 * a share popup.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.WIkiShareListAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.destination.DestinationTipsActivity_;
import com.bradalor.wiki.fragment.DestinationWikiDetailFragment_;
import com.bradalor.wiki.manage.ShareManager;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.ShareObject;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.utils.PopupWrap;
import com.bradalor.wiki.utils.WiKiDataAuxiliaryUtils;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination_wiki_detail)
@SuppressLint("ClickableViewAccessibility")
public class DestinationWikiDetailActivity extends BaseBackActivity {
    @Extra("destinationID")
    long destinationID;
    @Extra("destination_name")
    String destinationName;
    @Extra("destination_imgae")
    String destination_imgae;

    @ViewById(R.id.loading_layout)
    View loading;

    /**
     * Flat list of every page of every loaded wiki; the adapter's count, titles and fragments are
     * all indexed by position in this list.
     */
    ArrayList<WikiPage> pages = new ArrayList<WikiPage>();

    /**
     * True makes init fetch the wikis from the network; false reads the list already held by
     * WiKiDataAuxiliaryUtils.
     */
    @Extra("reloadDataFlag")
    boolean reloadDataFlag = false;

    /**
     * Starting pager position; -1 is the field's initial value.
     */
    @Extra("current_page")
    int currentPage = -1;

    /**
     * State of the destination now on screen, copied from the extras in init; onNewIntent compares
     * destinationID with currentDestinationID to decide whether everything must be rebuilt.
     */
    long currentDestinationID = 0;
    int currnetDestinationPageIndex = 0;
    String currentWaterMark = null;
    String currentTitleName = null;
    boolean currentreLoadDataFlag = false;

    @ViewById(R.id.touck_mask_view)
    View maskView;
    /**
     * Runs once after view injection and again from onNewIntent whenever the destination changes,
     * so each run re-registers the listeners below.
     */
    @AfterViews
    void init() {
        currentDestinationID = destinationID;
        currnetDestinationPageIndex = currentPage;
        currentWaterMark = waterMark;
        currentTitleName = destinationName;
        currentreLoadDataFlag = reloadDataFlag;
        if (currentreLoadDataFlag) {
            loadDataFromNet();
        }else{
            loadData(WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems());
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currnetDestinationPageIndex = position;
                String titleString = (String) mSectionsPagerAdapter.getPageTitle(currnetDestinationPageIndex);
                setTitle(titleString);
                // Both the index and the title are stored per destination, so later visits can
                // restore the page.
                SharedPreferencesManager.getInstance().setWikiPageIndexByID(currentDestinationID, currnetDestinationPageIndex);
                SharedPreferencesManager.getInstance().setWikiHistoryTextByID(currentDestinationID, titleString);
                MobclickAgent.onEvent(DestinationWikiDetailActivity.this, "tips_ sideslip");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A pinch-in gesture on the mask triggers the current page's float action
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A factor below 1 means the fingers moved closer together, a pinch in.
                if (detector.getScaleFactor() < 1.0) {
                    getCurrentDisplayFragment().onFloatClick();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }
        });
        // Each touch goes to the scale detector and is also forwarded to the pager, so swiping
        // keeps working under the mask; returning false leaves the event unconsumed.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                mViewPager.dispatchTouchEvent(event);
                return false;
            }
        });

        // The guide dialog appears only when the preferences report that the user still needs it.
        if (SharedPreferencesManager.getInstance().isNeedEDucationUser()) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).
            setTitle(R.string.guide_title).
            setMessage(R.string.guide_wiki_detail_msg).
            setPositiveButtonText(R.string.i_got_it).
            show();
        }
    }

    /**
     * setIntent comes before the check so that the comparison reads the extras of the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (this.currentDestinationID != destinationID) {
            init();
        }else{
            // Same destination: only the page changes and it is saved at once, without reloading
            // data.
            currnetDestinationPageIndex = currentPage;
            SharedPreferencesManager.getInstance().setWikiPageIndexByID(currentDestinationID, currnetDestinationPageIndex);
            // Posting defers the jump until the pager has processed pending work; false turns off
            // the smooth scroll.
            mViewPager.post(new Runnable() {

                @Override
                public void run() {
                    mViewPager.setCurrentItem(currnetDestinationPageIndex, false);
                }
            });
        }
    }

    /**
     * The loading view is shown before the request is queued and hidden on both success and error;
     * on error the pages stay as they were.
     */
    public void loadDataFromNet(){
        ObjectArrayRequest<DestinationWiki> request = WikiClient.getDestinationWikiRequest(currentDestinationID, new ObjectArrayRequest.ObjectArrayListener<DestinationWiki>(){
            @Override
            public void onResponse(List<DestinationWiki> response) {
                loadData(response);
                loading.setVisibility(View.GONE);
            }
        }, new ObjectArrayRequest.RequestErrorListener<DestinationWiki>(){
            @Override
            public void onRequestError(VolleyError error, boolean deliveredFromCache) {
                loading.setVisibility(View.GONE);
            }

        });
        loading.setVisibility(View.VISIBLE);
        WikiClient.addToRequestQueue(request,"get wiki");
    }

    /**
     * A null response leaves the pager, title and preferences untouched.
     */
    public void loadData(List<DestinationWiki> response){
        if (response != null) {
            // Pages of a destination shown before (see onNewIntent) are replaced, not appended to,
            // and so are their fragments, which the new adapter would otherwise find by tag again.
            FragmentTransaction shown = getSupportFragmentManager().beginTransaction();
            // Old fragments were tagged by position 0 to pages.size()-1, so the loop must run
            // before pages is cleared.
            for (int i = 0; i < pages.size(); i++) {
                Fragment old = getSupportFragmentManager().findFragmentByTag(makeFragmentName(i));
                if (old != null) {
                    shown.remove(old);
                }
            }
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved.
            shown.commitAllowingStateLoss();
            pages.clear();
            for (int i = 0; i < response.size(); i++) {
                // Pages of all wikis are flattened in list order. For example, wikis with 3 and 4
                // pages give pager positions 0 to 6. A wiki without a page list adds none, as in
                // the tips list.
                if (response.get(i).getPages() != null) {
                    pages.addAll(response.get(i).getPages());
                }
            }
            // A fresh adapter is needed because the page count and contents may both have changed.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setCurrentItem(currnetDestinationPageIndex);
            String titleString = (String) mSectionsPagerAdapter.getPageTitle(currnetDestinationPageIndex);
            setTitle(titleString);
            SharedPreferencesManager.getInstance().setWikiPageIndexByID(currentDestinationID, currnetDestinationPageIndex);
            SharedPreferencesManager.getInstance().setWikiHistoryTextByID(currentDestinationID, titleString);
        }
    }

    PopupWrap sharePopup;

    SectionsPagerAdapter mSectionsPagerAdapter;
    @ViewById(R.id.destination_detail_pager)
    ViewPager mViewPager;
    @Extra("waterMark")
    String waterMark;

    /**
     * Builds the pager's fragments and titles from the pages list of the enclosing activity.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Finds the category by searching the shared list for the wiki that contains this page; if
         * none does, categoryType stays 0. The switch has only a default branch, so every category
         * gives the same fragment type, built from the page's children.
         */
        @Override
        public Fragment getItem(int position) {
            int categoryType = 0;
            for (int i = 0; i < WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().size(); i++) {
                DestinationWiki wiki = WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems().get(i);
                if (wiki.getPages() != null && wiki.getPages().contains(DestinationWikiDetailActivity.this.pages.get(position))) {
                    categoryType = wiki.getCategoryType();
                    break;
                }
            }
            switch (categoryType) {
                default:
                    return DestinationWikiDetailFragment_.builder().wikiPageChildren(pages.get(position).getChildren()).title(currentWaterMark).waterMark(currentWaterMark).build();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end give an empty title; for example, with 3 pages, position 5
            // returns "".
            if (position >= pages.size()) {
                return "";
            } else {
                return pages.get(position).getTitle();
            }
        }

    }

    /**
     * Opens the tips list for the same destination, passing along its name and watermark.
     */
    @OptionsItem(R.id.action_to_book_mark)
    void onBookMarkButtonClick() {
        DestinationTipsActivity_.intent(this).destinationID(currentDestinationID).destinationName(currentTitleName).waterMark(currentWaterMark).start();
    }

    @OptionsItem(R.id.menu_action_to_search)
    void onSearchClicked() {
        // Search is scoped to the current destination.
        WikiSearchActivity_.intent(this).destinationId(currentDestinationID).start();
    }

    /**
     * Returns the fragment for the current index by its pager tag; the result is null if that
     * fragment has not been added yet.
     */
    private DestinationWikiDetailFragment_ getCurrentDisplayFragment() {
        return (DestinationWikiDetailFragment_) getSupportFragmentManager().findFragmentByTag(makeFragmentName(currnetDestinationPageIndex));
    }

    // Same tag format FragmentPagerAdapter uses for the fragments it adds
    private static String makeFragmentName(int index) {
        // For example, index 2 gives "android:switcher:" followed by the pager's id and ":2".
        return "android:switcher:" + R.id.destination_detail_pager + ":" + index;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wiki_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Anchors a share popup to the menu item's view; when no such view is found, for example if
     * the item is not shown as a view, nothing happens.
     */
    @OptionsItem(R.id.menu_wiki_detail_share)
    void onShareClicked() {

        View navView = null;

        try {
            navView = this.findViewById(R.id.menu_wiki_detail_share);
        } catch (Exception e) {
            navView = null;
        }
        if (navView != null) {
            // The adapter is final so the click listener can read the chosen item from it.
            final WIkiShareListAdapter adapter = new WIkiShareListAdapter(this, null);

            final ListPopupWindow popupWindow = new ListPopupWindow(this);
            popupWindow.setAdapter(adapter);
            popupWindow.setAnchorView(navView);
            popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.nav_popip_width));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShareObject shareObject = adapter.getItem(position);
                    if (shareObject != null) {
                        // A friend share sets time_line to false and a timeline share sets it to
                        // true, each logging its own event; any other type is shared with false
                        // and logs no event.
                        boolean time_line = false;
                        if (shareObject.getType().equalsIgnoreCase("share_wechat")) {
                            time_line = false;
                            MobclickAgent.onEvent(DestinationWikiDetailActivity.this, "tip_share_friend");
                        }else if (shareObject.getType().equalsIgnoreCase("share_wechat_timeline")) {
                            time_line = true;
                            MobclickAgent.onEvent(DestinationWikiDetailActivity.this, "tip_share_moments");
                        }
                        String destinationName = DestinationWikiDetailActivity.this.destinationName;
                        String content = "";
                        // The link carries the destination's id from the launching extra, not
                        // currentDestinationID.
                        String destinationWikiDownloadUrl = "http://travelwiki.example/wiki/destinations/download/" + DestinationWikiDetailActivity.this.destinationID;
                        String title = "88.2%的人不知道的" + destinationName+"攻略，2015年最新修订版";
                        // The shared image is the destination_imgae extra; the popup closes only
                        // after a non-null item is shared.
                        ShareManager.shareToWechat(DestinationWikiDetailActivity.this, title, content, destinationWikiDownloadUrl, DestinationWikiDetailActivity.this.destination_imgae, time_line);
                        popupWindow.dismiss();

                    }
                }
            });
            popupWindow.show();
        }

    }

}
