/*
 * Full-screen page that shows the "desc" intent extra in a scrollable TextView and closes when the
 * mask view is tapped. AndroidAnnotations generates a subclass that binds the view, the extra and
 * the click handler, which is why those members are not private.
 */
package com.bradalor.wiki.voice;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 全文翻译页
 *
 */
@EActivity(R.layout.act_translation_fulltext_layout)
public class TranslationFullTextActivity extends BaseBackActivity
{
	@ViewById(R.id.single_text)
	TextView descView;
	
	@Extra("desc")
	String desc;
	/**
	 * Runs after view injection, so descView is bound here. desc is null if the extra was not
	 * supplied.
	 */
	@AfterViews
	void init(){
		// Lets the TextView scroll long text by itself, with no ScrollView around it.
		descView.setMovementMethod(ScrollingMovementMethod.getInstance());  
		descView.setText(desc);
	}
	
	
	@Click(R.id.mask)
	void onPageClicked(){
		finish();
	}
}
