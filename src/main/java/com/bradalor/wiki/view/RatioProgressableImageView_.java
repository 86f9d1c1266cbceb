/*
 * Concrete RatioProgressableImageView that inflates layout_progressable_imageview, the same layout
 * ProgressableImageView_ uses, so the same ids apply. It binds progressBar and imageView and then
 * calls the inherited init. Constructors register the instance with its own notifier. The first
 * onFinishInflate inflates and notifies, which triggers onViewChanged. The build factories call
 * onFinishInflate directly for views created in code.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bradalor.wiki.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RatioProgressableImageView_ extends RatioProgressableImageView implements HasViews, OnViewChangedListener {

	/**
	 * Prevents a second inflation when both a build factory and the framework call
	 * onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public RatioProgressableImageView_(Context context) {
		super(context);
		init_();
	}

	public RatioProgressableImageView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public RatioProgressableImageView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Each overload pairs with a constructor and finishes inflation, so the returned view is
	 * already populated.
	 */
	public static RatioProgressableImageView build(Context context, AttributeSet attrs, int defStyle) {
		RatioProgressableImageView_ instance = new RatioProgressableImageView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Inflation and binding happen before super.onFinishInflate.
			inflate(getContext(), R.layout.layout_progressable_imageview, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this view's notifier current only while registering, then restores the one that
		// was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static RatioProgressableImageView build(Context context, AttributeSet attrs) {
		RatioProgressableImageView_ instance = new RatioProgressableImageView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static RatioProgressableImageView build(Context context) {
		RatioProgressableImageView_ instance = new RatioProgressableImageView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressableImageView_progress));
		imageView = ((ImageView) hasViews.findViewById(R.id.progressableImageView_image));
		// init runs only after both fields are set, so it can use them.
		init();
	}

}
