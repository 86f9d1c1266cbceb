/*
 * Shows one wiki page's content as an expandable list, loaded for the page passed in as the
 * "pageObject" extra, and does nothing when that extra is absent. init wires the list listeners
 * and a watermark that slides in at the end of the list, then getData queues a destination wiki
 * request. The response goes through setDestinationWiki, which finds the page as a top-level page
 * or as a child, then fillIntoAdapter, which turns section descriptions into Spanned HTML via
 * changeUserLink before handing them to the adapter. The watermark and list heights are captured
 * in posted runnables and shared with the scroll listener.
 */
package com.bradalor.wiki;

import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.DestinationWikiAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.PageObject;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.model.WikiSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination_wiki_search)
public class WikiRelatedContentActivity extends BaseBackActivity {

	static final String TAG = WikiSearchActivity.class.getSimpleName();
	@ViewById(R.id.destination_wiki_search_loading)
	View mLoadingView;
	@ViewById(R.id.searchHistoryLayout)
	View historyLayout;
	@ViewById(R.id.destination_wiki_search_watermark)
	TextView mWatermark;
	@ViewById(android.R.id.list)
	ExpandableListView mListView;
	@ViewById(android.R.id.empty)
	View empty;
	Long mDestinationId;
	/**
	 * Copied from pageObject in init; setDestinationWiki compares page and child ids against it.
	 */
	Long mPageID;
	DestinationWikiAdapter mAdapter;
	@Extra(value = "pageObject")
	PageObject pageObject;
	ArrayList<WikiPageChild> wikiPageChildren = new ArrayList<WikiPageChild>();

	@AfterViews
	void init() {
		if (pageObject != null) {
			historyLayout.setVisibility(View.GONE);
			mDestinationId = pageObject.getDestinationId();
			mPageID = pageObject.getId();
			getActionBar().setTitle(pageObject.getTitle());
			// The adapter starts with no data; fillIntoAdapter supplies it once the request
			// answers.
			mAdapter = new DestinationWikiAdapter(this, null);
			mListView.setAdapter(mAdapter);
			mListView.setGroupIndicator(null);
			mWatermark.setText(pageObject.getTitle());
			// Heights are read in posted runnables because a view reports 0 before its first
			// layout; the scroll listener reads these fields.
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
				}
			});

			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// A click on a collapsed group expands it without animation and consumes the
					// event; on an expanded group, returning false leaves the list's default
					// handling in place.
					if (!mListView.isGroupExpanded(groupPosition)) {
						mListView.expandGroup(groupPosition, false);
						return true;
					}
					return false;
				}
			});

			mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {

					// Group position becomes a flat list position, minus the first visible
					// position, to index the on-screen children; a header scrolled off screen
					// yields null and its styling is skipped.
					int index = mListView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition))
							- mListView.getFirstVisiblePosition();
					View v = mListView.getChildAt(index);
					if (v != null && v.getTag() instanceof DestinationWikiAdapter.HeaderViewHolder) {
						((DestinationWikiAdapter.HeaderViewHolder) v.getTag()).title
								.setSelected(false);
						((DestinationWikiAdapter.HeaderViewHolder) v.getTag()).indicator
								.setRotation(0);
					}
				}
			});
			mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					int index = mListView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(groupPosition))
							- mListView.getFirstVisiblePosition();
					View v = mListView.getChildAt(index);
					if (v != null && v.getTag() instanceof DestinationWikiAdapter.HeaderViewHolder) {
						((DestinationWikiAdapter.HeaderViewHolder) v.getTag()).title
								.setSelected(true);
						((DestinationWikiAdapter.HeaderViewHolder) v.getTag()).divider
								.setVisibility(View.GONE);
						((DestinationWikiAdapter.HeaderViewHolder) v.getTag()).indicator
								.setRotation(180);
					}
				}
			});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Slide the watermark in as the end of the list comes into view
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& visibleItemCount == view.getChildCount()) {
						// Runs only while the last item is visible and every visible item is an
						// attached child. With watermarkHeight 100, listViewHeight 800 and the
						// last row's top at 750, delta is 50, so half the watermark shows; a top
						// of 650 gives -50, clamped to 0, fully shown.
						View lastView = view.getChildAt(visibleItemCount - 1);
						int top = lastView.getTop();
						int delta = watermarkHeight
								- (listViewHeight - top);
						mWatermark.setTranslationY(Math.min(watermarkHeight,
								Math.max(0, delta)));
					} else {
						// Any other scroll position pushes the watermark down by its full height,
						// hiding it.
						mWatermark.setTranslationY(watermarkHeight);
					}
				}
			});

			getData();
		}
	}

	/**
	 * Returns true when the list or adapter is not set up, as happens without the extra.
	 */
	public boolean isAllCollapsed() {
		if (mListView != null && mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				if (mListView.isGroupExpanded(i)) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_wiki_detail_nav, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Both branches still fall through to super; the bookmark item collapses every group.
			onBackPressed();
		} else if (item.getItemId() == R.id.menu_wiki_detail_bookmark_nav) {
			onFloatClick();
		}
		return super.onOptionsItemSelected(item);
	}

	@OptionsItem(R.id.menu_wiki_search)
	void onSearchClicked() {
		// The search screen is opened for the same destination.
		WikiSearchActivity_.intent(this).destinationId(mDestinationId).start();
	}

	int watermarkHeight, listViewHeight;
	boolean showFloatButton = true;

	void onFloatClick() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.collapseGroup(i);
		}
	}

	private void fillIntoAdapter(List<WikiPageChild> content) {

		// Null content skips the description conversion but is still passed to the adapter.
		if (content != null) {
			for (WikiPageChild data : content) {
				changeUserLink(data.getSections());
			}
		}
		mAdapter.setWikiPage(content);
		mAdapter.notifyDataSetChanged();
		// Posted so it runs after the data change: exactly three groups open the first two, any
		// other count opens only the first.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				listViewHeight = mListView.getHeight();
				if (mAdapter.getGroupCount() == 3) {
					mListView.expandGroup(0);
					mListView.expandGroup(1);
				} else {
					mListView.expandGroup(0);
				}
			}
		});
		// With one group or none, the empty view is attached to the list.
		if (mAdapter.getGroupCount() <= 1) {
			mListView.setEmptyView(empty);
		} else {
			mListView.setEmptyView(null);
		}
	}

	private void changeUserLink(List<WikiSection> data) {
		for (WikiSection item : data) {
			String desc = item.getDescription();
			if (desc == null) {
				continue;
			}
			desc = desc.trim();
			Map<String, String> userIds = item.getDescriptionUserIds();
			// Without a user id map, only newlines become <br> before parsing.
			if (userIds == null) {
				Spanned spanned = Html.fromHtml(desc.replaceAll("\n", "<br>"));
				item.setDescriptionSpanned(spanned);
				continue;
			}

			// A description that is empty after trimming gets no Spanned set here.
			if (desc != null && desc.length() > 0) {
				for (String key : userIds.keySet()) {
					String user = "@" + userIds.get(key);
					desc = desc.replaceAll("@" + Pattern.quote(key) + "\\s",
							Matcher.quoteReplacement("<a href=\"http://travelnotes.example/users/" + key
									+ "\">" + user + "</a> "));
				}
				// 替换关键字
				desc = desc.replaceAll("#[^#\\n]+#", "<b>$0</b>");

				// 替换换行符
				desc = desc.replaceAll("\\n", "<br>");

				Spanned spanned = Html.fromHtml(desc);
				item.setDescriptionSpanned(spanned);
			}
		}
	}

	void getData() {
		// The request is tagged "get page"; on success the whole list of DestinationWiki items
		// goes to setDestinationWiki.
		WikiClient.addToRequestQueue(
				WikiClient.getDestinationWikiRequest(
						pageObject.getDestinationId(),
						new ObjectArrayRequest.ObjectArrayListener<DestinationWiki>() {
							@Override
							public void onResponse(List<DestinationWiki> response) {
								setDestinationWiki(response);
								mLoadingView.setVisibility(View.GONE);
							}
						}, new ObjectArrayRequest.RequestErrorListener<DestinationWiki>() {

							@Override
							public void onRequestError(VolleyError error,
									boolean isCache) {
								// A cache error keeps the list as it is, with no toast; the
								// loading view is hidden in both cases.
								if (!isCache) {
									mListView.setEmptyView(empty);
									Toast.makeText(getApplicationContext(),
											R.string.network_error,
											Toast.LENGTH_LONG).show();

								}
								mLoadingView.setVisibility(View.GONE);
							}
						}), "get page");
		mLoadingView.setVisibility(View.VISIBLE);

	}

	private void setDestinationWiki(List<DestinationWiki> items) {
		// Pages of every non-null DestinationWiki are flattened into one list, in response order.
		ArrayList<WikiPage> pages = new ArrayList<WikiPage>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				DestinationWiki dc = items.get(i);
				if (dc != null && dc.getPages() != null) {
					pages.addAll(dc.getPages());
				}
			}
		}

		// With no pages the adapter stays empty and the empty view is not attached.
		if (pages.size() == 0) {
			return;
		}

		// Show the matching page itself, or else the first matching child page
		for (WikiPage page : pages) {
			// The first match in list order wins: a matching page shows all its children, while a
			// matching child is wrapped in a one-element list. With no match the adapter is left
			// unchanged.
			if (page.getId() == mPageID.longValue()) {
				fillIntoAdapter(page.getChildren());
				break;
			} else {
				ArrayList<WikiPageChild> childs = page.getChildren();
				if (childs != null && childs.size() > 0) {
					boolean hasFound = false;
					for (WikiPageChild child : childs) {
						if (child.getId() == mPageID.longValue()) {
							ArrayList<WikiPageChild> foundDataArrayList = new ArrayList<WikiPageChild>();
							foundDataArrayList.add(child);
							fillIntoAdapter(foundDataArrayList);
							hasFound = true;
							break;
						}
					}
					if (hasFound) {
						break;
					}
				}
			}

		}

	}

}
