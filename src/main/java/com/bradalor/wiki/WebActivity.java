/*
 * Shows a URL passed as an extra in a WebView with JavaScript and DOM storage enabled, keeping
 * links on one host inside the view and sending the rest to external apps. A chrome client drives
 * a progress bar that hides shortly after loading completes. Each finished page updates the stored
 * URL and the activity title, and the back key walks the WebView history before leaving the
 * activity.
 */
package com.bradalor.wiki;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_web)
public class WebActivity extends BaseBackActivity {

	@Extra("url")
	String url;

	@ViewById(R.id.webview)
	WebView webview;

	/**
	 * Title of the last finished page, set in onPageFinished.
	 */
	String title;

	@ViewById(R.id.progressBar)
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void init() {
		getActionBar().setDisplayUseLogoEnabled(true);

		progressBar.setY(progressBar.getY() - 8f);
		// Matches the 0 to 100 range reported by onProgressChanged.
		progressBar.setMax(100);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				boolean shouldOverride;
				// Only links to this host stay in the WebView. Any other host, including a null
				// host from a URI with no authority, is handed to an external app; a link that
				// no installed app takes is dropped.
				if ("travelwiki.example".equals(Uri.parse(url).getHost())) {
					// Returning false lets the WebView load the link itself.
					shouldOverride = false;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					// True even when no app took the link, so the WebView never loads it.
					shouldOverride = true;
				}
				return shouldOverride;
			}
			
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces the extra with the URL of the page that finished loading.
                WebActivity.this.url = url;
    			WebActivity.this.title = view.getTitle();
                setTitle(view.getTitle());
            }
		});
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if(newProgress>=100){
					// Hidden after a 100 ms delay once loading reaches 100; any lower value shows
					// it again.
					progressBar.postDelayed(new Runnable(){
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 100);
				}else{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			
		});
		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is history, back goes to the previous page; only with none left does the key
		// fall through to normal handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	

}
