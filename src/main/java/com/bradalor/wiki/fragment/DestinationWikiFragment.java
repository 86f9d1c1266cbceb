/*
 * Lists a destination's wiki entries. It shows a cached copy of the server response first when one
 * exists, and otherwise the network result. Both sources pass through updateData, where the
 * cacheUsed flag lets only the first result be shown, so a later network response does not replace
 * the cached list. A header row above the list shows the last wiki page read for this destination;
 * it is refreshed on each resume and opens the detail screen at the stored page index. The pending
 * request is cancelled when the fragment detaches.
 */
package com.bradalor.wiki.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.bradalor.wiki.DestinationWikiDetailActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.DestinationWikiListAdapter;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.GsonHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

@EFragment(R.layout.fragment_destination_wiki)
public class DestinationWikiFragment extends Fragment {

    @FragmentArg("destination_name")
    String destinationName;

    @FragmentArg("destination_id")
    long destinationId;

    @FragmentArg("destination_imgae")
    String destination_imgae;

    @ViewById(android.R.id.empty)
    View empty;

    @FragmentArg("waterMark")
    String waterMark;

    @ViewById(R.id.loading_layout)
    View loading;

    TextView headerTextView;

    @ViewById(R.id.destination_wiki_list)
    ListView mListView;

    DestinationWikiListAdapter mAdapter;

    /**
     * Read on the background thread in getDataFromCache and written on the main thread, hence
     * volatile.
     */
    volatile boolean cacheUsed = false;

    /**
     * Kept in a field so onDetach can cancel it.
     */
    ObjectArrayRequest<DestinationWiki> request;

    @AfterViews
    void init() {

        // Inflated without a parent; the header is added to the list before the adapter is set.
        View header = getActivity().getLayoutInflater().inflate(
                R.layout.wiki_history_text, null);
        headerTextView = (TextView) header.findViewById(R.id.texthistory);
        headerTextView.setOnClickListener(view -> {
            // The page index is read from shared preferences at tap time, so it reflects the
            // latest page saved for this destination.
            DestinationWikiDetailActivity_
                    .intent(getActivity())
                    .destinationName(destinationName)
                    .destination_imgae(destination_imgae)
                    .currentPage(
                            SharedPreferencesManager.getInstance()
                                    .getWikiPageIndexByID(destinationId))
                    .waterMark(waterMark).destinationID(destinationId).start();

            MobclickAgent.onEvent(getActivity(), "tips_recentlyseen");

        });

        mAdapter = new DestinationWikiListAdapter(this, null,
                destinationName, destinationId, destination_imgae, waterMark);

        mListView.addHeaderView(header);

        request = WikiClient

                .getDestinationWikiRequest(destinationId,
                        new ObjectArrayRequest.ObjectArrayListener<DestinationWiki>() {
                            @Override
                            public void onResponse(List<DestinationWiki> response) {
                                // Once the cached copy has been shown, the network result is
                                // ignored.
                                if (!cacheUsed) {
                                    updateData(response);
                                }

                            }
                        }, new ObjectArrayRequest.RequestErrorListener<DestinationWiki>() {

                            @Override
                            public void onRequestError(VolleyError error,
                                                       boolean cacheDelivered) {
                                // With no cached data, updateData(null) gives the adapter a null
                                // list so the empty view can appear, and a toast reports the
                                // network error. If a cached copy was delivered, the list keeps
                                // it.
                                if (!cacheDelivered) {
                                    updateData(null);
                                    Toast.makeText(
                                            getActivity().getApplicationContext(),
                                            R.string.network_error,
                                            Toast.LENGTH_LONG).show();
                                }
                                loading.setVisibility(View.GONE);
                            }
                        });

        // Started before the request is queued, so a cached copy can be read in the background
        // while the network request runs.
        getDataFromCache(request);
        WikiClient.addToRequestQueue(request, "get wiki");
    }

    @Background
    void getDataFromCache(ObjectArrayRequest<DestinationWiki> request) {

        if (request != null) {
            if (request.getMethod() == Method.GET
                    && WikiClient.getCache().get(request.getCacheKey()) != null) {
                // cache data
                Cache.Entry cache = WikiClient.getCache().get(
                        request.getCacheKey());
                try {
                    // The cached bytes are the raw response body. They are decoded as UTF-8 and
                    // parsed as a JSON array into entities of the request's class.
                    String jsonString = new String(cache.data, "UTF-8");
                    JSONArray jsonArray = new JSONArray(jsonString);

                    List<DestinationWiki> wikiList = GsonHelper
                            .jsonArrayToTypeList(jsonArray,
                                    request.getEntityClass());
                    if (wikiList != null && !cacheUsed) {
                        updateData(wikiList);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * cacheUsed is set whatever the source, so it means that data has already been displayed.
     * A second result posted before the first ran is dropped here.
     */
    @UiThread
    void updateData(List<DestinationWiki> wikiList) {
        if (cacheUsed) {
            return;
        }
        mAdapter.setDestinationWiki(wikiList);
        // The list gets its adapter only when the first result arrives.
        mListView.setAdapter(mAdapter);
        // The empty view is set only when the first result has no entries.
        if (mAdapter.getCount() == 0) {
            mListView.setEmptyView(empty);
        }
        mAdapter.notifyDataSetChanged();
        cacheUsed = true;
        loading.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateHistoryTitle();
    }

    private void updateHistoryTitle() {
        String historyString = SharedPreferencesManager.getInstance()
                .getWikiHistoryTextID(destinationId);
        // Shows the header with the stored history text when there is some; otherwise the header
        // is hidden.
        if (historyString != null && headerTextView != null) {
            headerTextView.setText(String.format(
                    getString(R.string.wiki_history_text), historyString));
            headerTextView.setVisibility(View.VISIBLE);
        } else {
            headerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Its answer would come to a fragment without an activity.
        if (request != null) {
            request.cancel();
        }
    }

}
