/*
 * Shows one text description as a full-screen page; tapping the text closes the hosting activity.
 */
package com.bradalor.wiki.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bradalor.wiki.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_single_text)
public class SingleTextFragment extends Fragment{
	
	@FragmentArg("desc")
	String desc;
	
	@ViewById(R.id.single_text)
	TextView descView;
	
	@AfterViews
	void init(){
		// desc comes from the "desc" fragment argument.
		descView.setText(desc);
	}
	
	@Click(R.id.single_text)
	void onPageClicked(){
		getActivity().finish();
	}
}
