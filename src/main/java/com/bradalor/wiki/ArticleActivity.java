/*
 * Displays one article as a list of sections under a collapsing image header, followed by a
 * horizontal strip of the attractions it mentions. The article id comes from an intent extra or,
 * for a VIEW link, from the digits that end the link. loadData first shows any copy held in the
 * request cache, then queues a network request whose result is shown only when no cached copy was.
 * fillDataIntoViews is the one place a loaded article reaches the screen, and the blurred-header
 * base class reads the header, list and blurred image through the three getters at the end.
 */
package com.bradalor.wiki;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.ArticleAttractionListAdapter;
import com.bradalor.wiki.adapter.ArticleDetailAdapter;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.model.DestinationFeatureAttraction;
import com.bradalor.wiki.model.DestinationFeatureItem;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.utils.SmartBarUtils;
import com.bradalor.wiki.view.RatioImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

@EActivity(R.layout.act_article)
public class ArticleActivity extends BlurActionBarActivity {

    private static final String ARTICLE_ID_FIELD = "article_id";
    DestinationArticle mArticle;
    @ViewById(R.id.article_listview)
    PinnedHeaderListView mListView;
    long articleId;

    @ViewById(R.id.article_progress_container)
    View mLoadingView;
    @ViewById(R.id.article_content)
    View mContent;
    @ViewById(R.id.article_header_cover_blured)
    RatioImageView mCoverBlured;
    @ViewById(R.id.article_header_cover)
    RatioImageView mCoverView;
    @ViewById(R.id.article_header_mask)
    View mCoverMask;
    @ViewById(R.id.article_name)
    TextView mName;
    @ViewById(R.id.article_title)
    TextView mTitle;
    @ViewById(R.id.article_info_layout)
    View mHeaderInfoView;
    @ViewById(R.id.article_header)
    View headerView;
    /**
     * Tracks which of mLoadingView and mContent is showing, so setContentShown animates only on a
     * real change.
     */
    boolean mContentShown = false;
    boolean mIsloading = false;
    /**
     * True until mFooterView has been added to mListView; setFooterListAdapter clears it after
     * adding, so the footer is added at most once.
     */
    boolean mFooterViewAddFlag = true;
    /**
     * Set once a cached article has been drawn, so the later network response does not redraw the
     * screen.
     */
    boolean cacheUsed = false;

    View mFooterView;
    HListView mPoiList;
    TextView mFooterCount;
    ArticleDetailAdapter mAdapter;

    @AfterViews
    void init() {
        SmartBarUtils.hide(this, getWindow(), 96);
        getActionBar().setDisplayShowTitleEnabled(false);

        articleId = getIntent().getLongExtra(ARTICLE_ID_FIELD, 0);
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            try {
                // the article id is the trailing number of the link
                Pattern p = Pattern.compile("[0-9]+$");
                Matcher m = p.matcher(uri.toString());
                // find() with the $ anchor matches only the digit run at the very end, so a link
                // ending in /articles/123 yields 123. A link not ending in digits keeps the
                // extra's value, and a null link or a number too long for a long throws into the
                // catch, which also keeps it.
                if (m.find()) {
                    articleId = Long.parseLong(m.group());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Inflated once without a parent; setFooterListAdapter decides later whether it is
        // attached to the list.
        mFooterView = getLayoutInflater().inflate(R.layout.layout_article_footer, null);
        mFooterCount = (TextView) mFooterView.findViewById(R.id.article_pois_number);
        mPoiList = (HListView) mFooterView.findViewById(R.id.article_pois__list);
        mPoiList.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.default_list_spacing_small));

        setupViews();

        mAdapter = new ArticleDetailAdapter(this, null);
        mListView.setAdapter(mAdapter);

        mListView.setPinHeaders(false);

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the cover mask and info text as the header scrolls away. ratio is how far
                // the header has translated toward mMinHeaderTranslation, clamped to 0..1, so
                // halfway gives 0.5; mSmoothInterpolator eases it, and alpha is one minus the
                // eased value, clamped again.
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                float interpolation = mSmoothInterpolator.getInterpolation(ratio);
                float alpha = clamp(1 - interpolation, 0, 1);
                mCoverMask.setAlpha(alpha);
                mHeaderInfoView.setAlpha(alpha);
            }
        };
        setOnListViewScrollListener(onScrollListener);
        loadData();
    }

    /**
     * Order matters here: mArticle must be set before setFooterListAdapter, which reads
     * getCommentable. changeUserLink must also fill each section's spanned text before the adapter
     * gets the sections. articleId is replaced by the id in the returned article.
     */
    private void fillDataIntoViews(DestinationArticle response) {
        mArticle = response;
        articleId = mArticle.getId();
        changeUserLink(mArticle.getArticleSections());
        setFooterListAdapter(mArticle.getArticleSections());
        mAdapter.setContent(mArticle.getArticleSections());
        mAdapter.notifyDataSetChanged();
        mName.setText(mArticle.getName());
        mTitle.setText(mArticle.getTitle());
        setTitle(mArticle.getName());
        // ImageSlogan derives the header image URL from the article's image; loadHeaderImage fills
        // both the blurred and the sharp cover.
        String coverUrl = ImageSlogan.getDESTINATION_ARTICLE_DETAIL_HEADER_IMG(mArticle.getImageUrl());
        loadHeaderImage(coverUrl, mCoverBlured, mCoverView, null);
        setContentShown(true);
        invalidateOptionsMenu();
    }

    /**
     * Does nothing when the state is already current, so repeat calls do not replay the fades; the
     * visibility change after each animation is what actually hides or shows the view.
     */
    void setContentShown(boolean shown) {
        if (shown != mContentShown) {
            mContentShown = shown;
            if (shown) {
                mLoadingView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        android.R.anim.fade_out));
                mContent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        android.R.anim.fade_in));
                mLoadingView.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        android.R.anim.fade_in));
                mContent.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        android.R.anim.fade_out));
                mLoadingView.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
            }
        }
    }

    private void loadData() {
        mIsloading = true;
        ObjectRequest<DestinationArticle> req = WikiClient.getArticleRequest(articleId, new Response.Listener<DestinationArticle>() {
            @Override
            public void onResponse(DestinationArticle response) {
                // When the cache block below has already drawn an article, the fresh response is
                // dropped and the cached version stays on screen.
                if (!cacheUsed) {
                    fillDataIntoViews(response);
                }
                mIsloading = false;
            }
        }, new ObjectRequest.RequestErrorListener<DestinationArticle>() {
            @Override
            public void onRequestError(VolleyError error, boolean cacheDelivered) {
                // A toast appears only when the request reports that it delivered no cached data.
                if (!cacheDelivered) {
                    Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                }
                mIsloading = false;
            }
        });

        // use offline cache
        if (req != null && req.getMethod() == Request.Method.GET && WikiClient.getCache().get(req.getCacheKey()) != null) {
            Cache.Entry cache = WikiClient.getCache().get(req.getCacheKey());
            try {
                String data = new String(cache.data, "UTF-8");
                DestinationArticle p = GsonHelper.jsonToType(data, req.getEntityClass());
                if (p != null) {
                    fillDataIntoViews(p);
                    cacheUsed = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        WikiClient.addToRequestQueue(req, "get article " + articleId);

    }

    /**
     * Collects each distinct attraction that the sections reference, in first-seen order. For
     * example, sections with attraction ids 5, 7 and 5 give a strip of two items, 5 and 7.
     * Sections with no attraction are skipped, and the duplicate check scans every item already in
     * the adapter.
     */
    private void setFooterListAdapter(ArrayList<DestinationFeatureItem> data) {
        final ArticleAttractionListAdapter adapter = new ArticleAttractionListAdapter(this);
        for (DestinationFeatureItem item : data) {
            DestinationFeatureAttraction attraction = item.getAttraction();
            if (attraction != null) {
                boolean hasSame = false;
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (attraction.getId() == adapter.getItem(i).getId()) {
                        hasSame = true;
                    }
                }
                if (!hasSame) {
                    adapter.add(item.getAttraction());
                }
            }
        }
        mPoiList.setAdapter(adapter);
        mPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DestinationFeatureAttraction item = adapter.getItem(position);
                if (item != null) {
                    AttractionDetailActivity_.intent(ArticleActivity.this).attractionId(item.getId()).start();
                }
            }
        });
        // The footer is visible only when there is at least one attraction, and it then shows
        // their count. It is attached to the list when it has attractions or the article is
        // commentable, at most once; a commentable article with no attractions gets the footer
        // attached but hidden.
        if (adapter.getCount() == 0 && !mArticle.getCommentable()) {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        } else {
            if (adapter.getCount() == 0) {
                mFooterView.setVisibility(View.GONE);
            } else {
                mFooterView.setVisibility(View.VISIBLE);
                mFooterCount.setText(String.valueOf(adapter.getCount()));
            }
            if (mFooterViewAddFlag) {
                mListView.addFooterView(mFooterView);
                mFooterViewAddFlag = false;
            }
        }
    }

    // turns "@userId " mentions into user links and "#topic#" into bold text
    private void changeUserLink(ArrayList<DestinationFeatureItem> data) {
        // Without a user map, newlines become <br> before HTML parsing. With a map, each entry
        // replaces "@key" plus the following whitespace with a link to that user that reads "@"
        // and the mapped name. For example, key 42 mapped to traveler turns "hi @42 there" into a
        // link reading @traveler followed by a space, and quoteReplacement keeps any $ or
        // backslash in the name literal. Only this branch strips carriage returns and wraps each
        // #topic# in <b>. Here an empty description leaves the item's spanned text unset.
        for (DestinationFeatureItem item : data) {
            String desc = item.getDescription().trim();
            JsonObject userIds = item.getDescriptionUserIds();
            if (userIds == null) {
                Spanned spanned = Html.fromHtml(desc.replaceAll("\n", "<br>"));
                item.setDescSpanned(spanned);
            } else {
                if (desc != null && desc.length() > 0) {
                    Set<Map.Entry<String, JsonElement>> set = userIds.entrySet();
                    Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> entry = iterator.next();
                        String key = entry.getKey();
                        String value = "@" + entry.getValue().getAsString();
                        desc = desc.replaceAll("@" + key + "\\s", Matcher.quoteReplacement("<a href=\"http://travelwiki.example/users/" + key + "\">" + value + "</a> "));
                    }
                    Spanned spanned = Html.fromHtml(desc.replaceAll("\r", "").replaceAll("\n", "<br>").replaceAll("#[^#]+#", "<b>$0</b>"));
                    item.setDescSpanned(spanned);
                }
            }
        }
    }

    /**
     * Returns true without inflating anything, so this screen adds no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * These three getters hand the base class the header, list and blurred cover it works with
     * while the list scrolls.
     */
    @Override
    protected View getHeaderView() {
        return headerView;
    }

    @Override
    protected ListView getListView() {
        return mListView;
    }

    @Override
    protected View getBluredImageView() {
        return mCoverBlured;
    }
}
