/*
 * init builds the empty result list and the history list with its clear footer. The action-bar
 * SearchView and taps on history rows both lead to search, which records the query, swaps the
 * history for a loading view and sends the request. The answer, fresh or from cache, goes through
 * showResult, which rewrites each section's description into styled text before the adapter shows
 * it.
 */
package com.bradalor.wiki;

import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradalor.wiki.adapter.DestinationWikiAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.model.WikiSection;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Searches the wiki of one destination. The search field sits in the action bar; the pages found
 * are shown as groups of DestinationWikiAdapter. Until a search is sent, the destination's search
 * history is shown; a history row searches again, the footer clears the history.
 */
@EActivity(R.layout.act_destination_wiki_search)
public class WikiSearchActivity extends BaseBackActivity {

	@Extra("destinationId")
	long destinationId;
	@Extra("waterMark")
	String waterMark;

	@ViewById(R.id.destination_wiki_search_loading)
	View mLoadingView;
	@ViewById(R.id.searchHistoryLayout)
	View historyLayout;
	@ViewById(R.id.historyList)
	ListView historyList;
	@ViewById(R.id.destination_wiki_search_watermark)
	TextView mWatermark;
	@ViewById(android.R.id.list)
	ExpandableListView mListView;
	@ViewById(android.R.id.empty)
	View empty;

	DestinationWikiAdapter mAdapter;
	List<String> history;
	ArrayAdapter<String> historyAdapter;
	View historyFooter;

	@AfterViews
	void init() {
		mWatermark.setText(waterMark);
		// Starts with no page; showResult sets the results later.
		mAdapter = new DestinationWikiAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);

		// The loaded list is shared by the adapter, the footer and search, so every edit goes
		// through this one object.
		history = SharedPreferencesManager.getInstance().getSearchHistoryListByID(destinationId);
		historyAdapter = new ArrayAdapter<String>(this, R.layout.search_history_item_layout, R.id.searchtext, history);
		historyFooter = getLayoutInflater().inflate(R.layout.button_search_delete, historyList, false);
		historyFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history.clear();
				SharedPreferencesManager.getInstance().setSearchHistoryListByID(destinationId, history);
				updateHistory();
			}
		});
		// Added before setAdapter, because ListView on older API levels accepts footers only then.
		historyList.addFooterView(historyFooter);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position history.size(), so a tap on it doesn't search.
				if (position < history.size()) {
					search(history.get(position));
				}
			}
		});
		updateHistory();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.destination_wiki_search, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_wiki_search).getActionView();
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled, so the SearchView starts no search
				// of its own.
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	void updateHistory() {
		historyAdapter.notifyDataSetChanged();
		// Notifying is enough, as the adapter reads the same list. The footer hides when nothing
		// is left to clear.
		historyFooter.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * An empty query is not sent. A sent query moves to the top of the destination's history.
	 */
	void search(String query) {
		final String q = query == null ? "" : query.trim();
		if (q.length() == 0) {
			return;
		}
		// Removing first keeps a single copy: with history [a, b], searching b gives [b, a].
		history.remove(q);
		history.add(0, q);
		SharedPreferencesManager.getInstance().setSearchHistoryListByID(destinationId, history);
		updateHistory();
		historyLayout.setVisibility(View.GONE);
		// The empty view is detached while loading so it can't show behind the spinner. showResult
		// reattaches it if nothing came back.
		mListView.setEmptyView(null);
		empty.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		WikiClient.addToRequestQueue(WikiClient.search(destinationId, q,
				new ObjectArrayRequest.ObjectArrayListener<WikiPageChild>() {
					@Override
					public void onResponse(List<WikiPageChild> response) {
						mLoadingView.setVisibility(View.GONE);
						showResult(response);
					}
				}, new ObjectArrayRequest.RequestErrorListener<WikiPageChild>() {
					@Override
					public void onRequestError(VolleyError error, boolean deliveredFromCache) {
						mLoadingView.setVisibility(View.GONE);
						// A cached copy has already reached onResponse before this call. So only a
						// failure with nothing cached clears the results and shows the toast.
						if (!deliveredFromCache) {
							showResult(null);
							Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
						}
					}
				}), "search");
	}

	void showResult(List<WikiPageChild> result) {
		if (result != null) {
			// The response items are rewritten in place before the adapter gets them.
			for (WikiPageChild child : result) {
				changeUserLink(child.getSections());
			}
		}
		mAdapter.setWikiPage(result);
		mAdapter.notifyDataSetChanged();
		// When the adapter reports no rows, the empty view shows; otherwise the first group opens.
		if (mAdapter.isEmpty()) {
			mListView.setEmptyView(empty);
		} else {
			mListView.expandGroup(0);
		}
	}

	/**
	 * Descriptions as the wiki pages show them: "@name" of a known user becomes a link to the user,
	 * "#keyword#" bold, line breaks kept.
	 */
	private void changeUserLink(List<WikiSection> sections) {
		if (sections == null) {
			return;
		}
		for (WikiSection item : sections) {
			String desc = item.getDescription();
			if (desc == null) {
				continue;
			}
			desc = desc.trim();
			Map<String, String> userIds = item.getDescriptionUserIds();
			if (userIds != null) {
				for (String key : userIds.keySet()) {
					// The id after @ must be followed by whitespace. It becomes a link to that
					// user whose text is @ plus the mapped name, followed by one space; for
					// example "@k" then a newline, with k mapped to v, becomes a link reading "@v"
					// and a space. Quoting keeps regex characters in ids or names literal.
					desc = desc.replaceAll("@" + Pattern.quote(key) + "\\s", Matcher.quoteReplacement(
							"<a href=\"http://travelwiki.example/users/" + key + "\">@" + userIds.get(key) + "</a> "));
				}
			}
			// Bolding runs before newlines become <br>, so a #keyword# can't span a line. The
			// hashes stay inside the bold: #tea# becomes <b>#tea#</b>.
			desc = desc.replaceAll("#[^#\\n]+#", "<b>$0</b>").replaceAll("\\n", "<br>");
			// The raw description is left unchanged; the styled copy goes into its own field.
			item.setDescriptionSpanned(Html.fromHtml(desc));
		}
	}
}
