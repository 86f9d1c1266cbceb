/*
 * Concrete ProgressableImageView that inflates layout_progressable_imageview into itself and fills
 * the inherited progressBar and imageView fields from it. Constructors register the instance with
 * its own notifier. The first onFinishInflate inflates the layout and notifies, which runs
 * onViewChanged. The build factories construct and then call onFinishInflate themselves, since a
 * view created in code gets no framework inflate callback.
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

public final class ProgressableImageView_ extends ProgressableImageView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating twice when onFinishInflate is reached more than once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ProgressableImageView_(Context context) {
		super(context);
		init_();
	}

	public ProgressableImageView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ProgressableImageView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Mirrors the three-argument constructor and completes inflation before returning.
	 */
	public static ProgressableImageView build(Context context, AttributeSet attrs, int defStyle) {
		ProgressableImageView_ instance = new ProgressableImageView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// The layout is added as children of this view and bound before super.onFinishInflate
			// runs.
			inflate(getContext(), R.layout.layout_progressable_imageview, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this view's notifier only for the registration call, then restores the previous
		// one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ProgressableImageView build(Context context, AttributeSet attrs) {
		ProgressableImageView_ instance = new ProgressableImageView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ProgressableImageView build(Context context) {
		ProgressableImageView_ instance = new ProgressableImageView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only binds the two views; no further method is called after binding.
		progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressableImageView_progress));
		imageView = ((ImageView) hasViews.findViewById(R.id.progressableImageView_image));
	}

}
