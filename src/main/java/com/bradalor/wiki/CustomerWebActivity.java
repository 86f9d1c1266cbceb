/*
 * Shows the page from the url extra in a WebView, with JavaScript and DOM storage on, a progress
 * bar, and the page title as the activity title. init configures the WebView and starts loading.
 * As pages load, the two clients update url, title and the progress bar. onKeyDown makes Back step
 * through the WebView history before it leaves the activity.
 */
package com.bradalor.wiki;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bradalor.wiki.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_web)
public class CustomerWebActivity extends BaseBackActivity {

	@Extra("userAgent")
	String userAgent;

	@Extra("url")
	String url;

	String title;

	@ViewById(R.id.webview)
	WebView webview;

	@ViewById(R.id.progressBar)
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@AfterViews
	void init() {
		getActionBar().setDisplayUseLogoEnabled(true);

		// Moves the bar up 8 pixels from its laid-out position, and the maximum of 100 matches the
		// 0 to 100 progress that WebChromeClient reports.
		progressBar.setY(progressBar.getY() - 8);
		progressBar.setMax(100);

		// enable global storage for ajax data
		webview.getSettings().setDomStorageEnabled(true);

		webview.getSettings().setJavaScriptEnabled(true);

		// A non-empty userAgent extra is appended to the WebView's default agent string after a
		// space, rather than replacing it.
		if (!StringUtils.isEmpty(userAgent)) {
			final String currentAgent = webview.getSettings().getUserAgentString();
			webview.getSettings().setUserAgentString(currentAgent + " " + userAgent);
		}

		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each finished page, url and title track the page now shown, including
				// followed links.
				CustomerWebActivity.this.url = url;
				CustomerWebActivity.this.title = view.getTitle();
				CustomerWebActivity.this.setTitle(view.getTitle());
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// The bar hides 100 ms after progress reaches 100, and it shows again for any
				// lower progress, such as when a new page starts.
				if (progress >= 100) {
					progressBar.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 100);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}
}
