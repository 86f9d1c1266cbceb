/*
 * Shows destination categories in a sticky-header grid with a watermark footer and hands a tapped
 * destination to a callback. Category data arrives through setDestinationCategoryList or saved
 * state and is kept in mPendingData, which onCreate passes to the adapter and onSaveInstanceState
 * writes back. onCreate also reads the comma-separated new destination ids from preferences for
 * the adapter, then removes them. A host activity that implements Callbacks receives item
 * selections; otherwise a default opens the destination list screen.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bradalor.wiki.DestinationListActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.DestinationCategoryListAdapter;
import com.bradalor.wiki.app.WikiApplication_;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.preferences.MyPref_;
import com.bradalor.wiki.view.GridView.AbsListViewHelper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_destination_category_list)
public class DestinationCategoryListFragment extends Fragment implements AdapterView.OnItemClickListener, StickyGridHeadersGridView.OnHeaderClickListener, StickyGridHeadersGridView.OnHeaderLongClickListener {

    @ViewById(R.id.wiki_home_watermark)
    View gridFooter;
    @ViewById(R.id.destination_category_list)
    StickyGridHeadersGridView mGridView;
    DestinationCategoryListAdapter mAdapter;
    /**
     * Latest category list, from the setter or from restored state; this is what gets saved.
     */
    ArrayList<DestinationCategory> mPendingData;
    OnFragmentViewClickListener viewClickListener;
    @Pref
    MyPref_ mPref;
    public void setViewClickListener(OnFragmentViewClickListener listener){
        viewClickListener = listener;
    }
    public DestinationCategoryListFragment() {
    }
    int listViewHeight;
    int watermarkHeight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state replaces any list set before onCreate.
        if(savedInstanceState!=null&&savedInstanceState.containsKey("destinations")){
            mPendingData = savedInstanceState.getParcelableArrayList("destinations");
        }
        Set<Long> ids = new HashSet<Long>();
        // Pieces that are empty or not all digits are dropped, so "12,,ab,7" gives {12, 7}; a
        // digit run too long for a long makes parseLong throw.
        String[] pieces=mPref.newDestinationIds().getOr("").split(",");
        for(int i=0;i<pieces.length;i++){
            if(!TextUtils.isEmpty(pieces[i])&& TextUtils.isDigitsOnly(pieces[i])) {
                ids.add(Long.parseLong(pieces[i]));
            }
        }
        mAdapter = new DestinationCategoryListAdapter(WikiApplication_.getInstance(), mPendingData, ids);
        // The ids are removed once read, so only the adapter built in this onCreate receives them.
        mPref.edit().newDestinationIds().remove().apply();

    }
    AbsListViewHelper helper;
    @AfterViews
    void  init(){
        // The helper ties the watermark footer to the grid and adds its own entries when state is
        // saved.
        helper = new AbsListViewHelper(mGridView).setFooterView(gridFooter);
        mGridView.setOnItemClickListener(this);
        mGridView.setAreHeadersSticky(false);

        mGridView.setAdapter(mAdapter);
        // A long press on the footer reports the footer's view id to the listener; returning false
        // leaves the event unconsumed.
        gridFooter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(viewClickListener!=null){
                    viewClickListener.onFragmentViewClick(gridFooter.getId());
                }
                return false;
            }
        });
        mGridView.setOnHeaderClickListener(this);
        mGridView.setOnHeaderLongClickListener(this);
    }

    @Override
    public void onHeaderClick(AdapterView<?> adapterView, View view, long id) {

    }

    /**
     * Header long clicks are consumed and do nothing else.
     */
    @Override
    public boolean onHeaderLongClick(AdapterView<?> adapterView, View view, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mCallbacks is set in onAttach to the host or the default, so after the first attach it
        // is never null.
        mCallbacks.onItemSelected(mAdapter.getItem(position));
    }

    /**
     * Before onCreate the adapter is null, so the list is only stored, and onCreate then hands it
     * to the new adapter.
     */
    public void setDestinationCategoryList(ArrayList<DestinationCategory> items){
        if(mAdapter!=null) {
            mAdapter.setDestinationCategory(items);
            mAdapter.notifyDataSetChanged();
        }
        mPendingData = items;
    }

    public interface Callbacks {
        public void onItemSelected(Destination d);
    }

    private Callbacks mCallbacks = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks) activity;
        } else {
            // The default is used when the host does not implement Callbacks, and again after
            // detach.
            mCallbacks = sDummyCallbacks;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    /**
     * The default starts the destination list screen for the chosen destination from the current
     * activity.
     */
    private Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(Destination d) {
            DestinationListActivity_.intent(DestinationCategoryListFragment.this.getActivity()).destination(d).start();
        }


    };

    public Destination getDestinationById(long id){
        Destination d=null;
        // Linear scan. If ids repeat, the last match wins; the result is null when nothing matches
        // or there is no list. Before onCreate has built the adapter, the list handed in is searched.
        if(mAdapter!=null&&mAdapter.getmDestinationList()!=null){
            for(Destination destination:mAdapter.getmDestinationList()){
                if(destination.getId()==id){
                    d = destination;
                }
            }
        } else if(mPendingData!=null){
            // Categories that are null or have no destination list are skipped.
            for(DestinationCategory dc:mPendingData){
                if(dc!=null&&dc.getDestinations()!=null){
                    for(Destination destination:dc.getDestinations()){
                        if(destination.getId()==id){
                            d = destination;
                        }
                    }
                }
            }
        }

        return d;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the list read back in onCreate; the helper then adds its own state to the same
        // bundle.
        outState.putParcelableArrayList("destinations", mPendingData);
        helper.onSaveInstanceState(outState);
    }

    public View getFooterView(){
        return gridFooter;
    }
}
