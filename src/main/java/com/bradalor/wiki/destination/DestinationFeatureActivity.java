/*
 * Shows one destination's attractions, plans and articles as three swipeable pages, kept in step
 * with three action bar tabs. init builds the pager adapter and links page changes to tab
 * selection and an analytics event. It then adds one custom tab for each page, and onTabSelected
 * moves the pager back the other way. Each page fragment gets the destination id, name and
 * watermark as arguments. Fragments report load failures through onFragmentLoadFailed, which shows
 * a network error toast at most once and only when no cached data was delivered.
 */
package com.bradalor.wiki.destination;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.fragment.ArticleListFragment;
import com.bradalor.wiki.fragment.AttractionListFragment;
import com.bradalor.wiki.fragment.OnFragmentLoadFailedListener;
import com.bradalor.wiki.fragment.PlanListFragment;
import com.bradalor.wiki.model.DestinationChild;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination)
public class DestinationFeatureActivity extends BaseBackActivity implements
		ActionBar.TabListener,OnFragmentLoadFailedListener {

	/**
	 * Injected from the intent extra before init runs; init and getItem both dereference it, so
	 * the extra must be present.
	 */
	@Extra("DestinationChild")
	DestinationChild destinationChild;

	SectionsPagerAdapter mSectionsPagerAdapter;
	@ViewById(R.id.destination_pager)
	ViewPager mViewPager;
	/**
	 * One-shot flag for the network error toast, cleared the first time the toast is shown.
	 */
	boolean failedInfoEnable = true ;
	@AfterViews
	void init() {
		setTitle(destinationChild.getNameZhCn()+getString(R.string.destination));
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With only three pages, a limit of 3 keeps every page fragment alive once created, so
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
						// Event ids carry the page index, e.g. "destination_feature_2" when the
						// article page is selected.
						MobclickAgent
								.onEvent(
										DestinationFeatureActivity.this,
										"destination_feature_"
												+ String.valueOf(position));
					}
				});
		LayoutInflater inflater = getLayoutInflater();
		// Tabs are added in adapter order, so a tab's position equals its page index, which
		// onTabSelected relies on.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			View view = inflater.inflate(R.layout.main_tab_indicator, null);
			TextView t = (TextView) view.findViewById(R.id.tab_indicator_title);
			t.setText(mSectionsPagerAdapter.getPageTitle(i));
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			ActionBar.Tab tab = actionBar.newTab().setCustomView(view)
					.setTabListener(this);
			actionBar.addTab(tab);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 match getCount, so the switch always assigns a fragment before
			// setArguments is called.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new AttractionListFragment();
				break;
			case 1:
				fragment = new PlanListFragment();
				break;
			case 2:
				fragment = new ArticleListFragment();
				break;
			}
			Bundle args = new Bundle();
			args.putLong("destination_id", destinationChild.getId());
			args.putString("destination_name", destinationChild.getNameZhCn());
			// Both names joined by a single space, e.g. the Chinese name, a space, then the
			// English name.
			args.putString("waterMark", destinationChild.getNameZhCn()+" "+destinationChild.getNameEn());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.attraction);
			case 1:
				return getString(R.string.plan);
			case 2:
				return getString(R.string.article);
			}
			return null;
		}
	}

	@Override
	public void onFragmentLoadFailed(boolean cacheDelivered) {
		// A failure with cacheDelivered false shows the toast and disables further toasts. A
		// failure with cacheDelivered true shows nothing and leaves the flag on.
		if(failedInfoEnable&&!cacheDelivered){
			Toast.makeText(DestinationFeatureActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			failedInfoEnable = false ;
		}
		
	}
}
