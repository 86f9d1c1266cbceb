/*
 * AndroidAnnotations builds a subclass that reads the two extras from the intent, binds the pager,
 * and then runs init to fill the pager with one page per photo.
 */
package com.bradalor.wiki;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.bradalor.wiki.adapter.ImageAdapter;
import com.bradalor.wiki.model.Photo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Full-screen photo viewer: one page per photo, opened at currentPosition. A photo without an
 * image URL is shown as its text. The pages close the viewer on a tap.
 */
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.act_single_image)
public class SingleImageActivity extends FragmentActivity {

	@Extra("photos")
	ArrayList<Photo> photos;

	@Extra("currentPosition")
	int currentPosition;

	@ViewById(R.id.single_image_viewpager)
	ViewPager mViewPager;

	/**
	 * Runs after the views are bound, so mViewPager is set here.
	 */
	@AfterViews
	void init() {
		mViewPager.setAdapter(new ImageAdapter(getSupportFragmentManager(), photos, false));
		// Called after setAdapter, since the pager has no pages before it. ViewPager clamps an
		// out-of-range position to the first or last page.
		mViewPager.setCurrentItem(currentPosition);
	}
}
