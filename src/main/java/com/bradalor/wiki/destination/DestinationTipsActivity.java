/*
 * Shows the tips for one destination by hosting a wiki fragment, and offers a search limited to
 * that destination. The destination arrives either as separate extras or as a DestinationChild.
 * When the DestinationChild is present, its values replace the separate extras. init resolves
 * these values, sets the title and passes them to the fragment as arguments. The search action
 * reuses the resolved id and watermark.
 */
package com.bradalor.wiki.destination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.WikiSearchActivity_;
import com.bradalor.wiki.fragment.DestinationWikiFragment_;
import com.bradalor.wiki.model.DestinationChild;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.act_default_content)
public class DestinationTipsActivity extends BaseBackActivity{
	
	@Extra("destinationID")
	long destinationID ;
	@Extra("destination_name")
	String destinationName ;
	@Extra("DestinationChild")
	DestinationChild destinationChild;
	@Extra("waterMark")
	String waterMark ;
	@Extra("destination_imgae")
	String destination_imgae ;
	
	@AfterViews
	void init(){
		// Without a DestinationChild, the separate extras are used as given.
		if(destinationChild!=null){
			this.destinationName = destinationChild.getNameZhCn();
			this.destinationID = destinationChild.getId();
			this.waterMark = destinationChild.getNameZhCn()+ " "+destinationChild.getNameEn();
			this.destination_imgae = destinationChild.getImageUrl();
		}
		setTitle(destinationName+getString(R.string.tips));
		Fragment fragment = new DestinationWikiFragment_() ;
		Bundle args = new Bundle();
		args.putLong("destination_id", destinationID);
		args.putString("destination_name", destinationName);
		args.putString("waterMark", waterMark);
		args.putString("destination_imgae", destination_imgae);
		fragment.setArguments(args);
		// The wiki fragment receives its destination through arguments and is added into
		// list_content, unless a recreated activity already got it back from the fragment manager.
		if (getSupportFragmentManager().findFragmentById(R.id.list_content) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.list_content, fragment).commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated search menu visible.
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.destination_wiki_tips, menu);
		return true;
	}
	
	@OptionsItem(R.id.action_search)
	void onSearchClicked(){
		// Uses destinationID and waterMark as resolved in init, so a DestinationChild extra also
		// decides the search scope.
		WikiSearchActivity_.intent(this).destinationId(destinationID).waterMark(waterMark).start();
	}
}
