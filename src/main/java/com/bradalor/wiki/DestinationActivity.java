/*
 * Shows one destination as five swipeable pages kept in step with action-bar tabs. init builds the
 * pager adapter and then adds one custom tab per page. Choosing a tab moves the pager, and swiping
 * a page selects the matching tab, so the two stay aligned by position. Every page fragment gets
 * the destination id, name and watermark through its arguments. Child fragments report load
 * failures through onFragmentLoadFailed, which shows at most one network-error toast per activity
 * instance.
 */
package com.bradalor.wiki;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.wiki.fragment.ArticleListFragment;
import com.bradalor.wiki.fragment.AttractionListFragment;
import com.bradalor.wiki.fragment.DestinationChestFragment_;
import com.bradalor.wiki.fragment.DestinationWikiFragment_;
import com.bradalor.wiki.fragment.OnFragmentLoadFailedListener;
import com.bradalor.wiki.fragment.PlanListFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination)
public class DestinationActivity extends BaseBackActivity implements
		ActionBar.TabListener, OnFragmentLoadFailedListener {

	@Extra("destination_id")
	long destinationId;
	@Extra("destination_name")
	String destinationName;
	@Extra("title")
	String title;
	@Extra("waterMark")
	String waterMark;
	SectionsPagerAdapter mSectionsPagerAdapter;
	@ViewById(R.id.destination_pager)
	ViewPager mViewPager;

	/**
	 * Cleared after the first network-error toast so that later failures stay silent.
	 */
	boolean failedInfoEnable = true;

	@AfterViews
	void init() {
		setTitle(title);
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With five pages, a limit of five keeps every page's fragment attached once created, so
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Selecting the tab fires onTabSelected, which calls setCurrentItem with
						// the page that is already current.
						actionBar.setSelectedNavigationItem(position);
					}
				});
		LayoutInflater inflater = getLayoutInflater();
		// Tabs are added in page order, so tab position i is pager index i, which onTabSelected
		// depends on.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			View view = inflater
					.inflate(R.layout.main_tab_indicator, null);
			TextView t = (TextView) view
					.findViewById(R.id.tab_indicator_title);
			t.setText(mSectionsPagerAdapter.getPageTitle(i));
			view.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			ActionBar.Tab tab = actionBar.newTab().setCustomView(view)
					.setTabListener(this);
			actionBar.addTab(tab);

		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Page order in getItem must match getPageTitle and getCount. FragmentPagerAdapter calls
	 * getItem only when the fragment manager has no fragment yet for that position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new DestinationWikiFragment_();
				break;
			case 1:
				fragment = new AttractionListFragment();
				break;
			case 2:
				fragment = new PlanListFragment();
				break;
			case 3:
				fragment = new ArticleListFragment();
				break;
			case 4:
				fragment = new DestinationChestFragment_();
				break;
			}
			// All five pages get the same argument keys, copied from the activity's extras.
			Bundle args = new Bundle();
			args.putLong("destination_id", destinationId);
			args.putString("destination_name", destinationName);
			args.putString("waterMark", waterMark);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at five to match cases 0 to 4 in getItem and getPageTitle.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.tips);
			case 1:
				return getString(R.string.attraction);
			case 2:
				return getString(R.string.plan);
			case 3:
				return getString(R.string.article);
			case 4:
				return getString(R.string.chest);
			}
			// Positions outside 0 to 4 have no title.
			return null;
		}
	}

	@Override
	public void onFragmentLoadFailed(boolean cacheDelivered) {
		// A failure is ignored when cached data was delivered. Only the first uncached failure
		// shows a toast, so two failing pages produce one toast.
		if (failedInfoEnable && !cacheDelivered) {
			Toast.makeText(DestinationActivity.this, R.string.network_error,
					Toast.LENGTH_SHORT).show();
			failedInfoEnable = false;
		}
	}
}
