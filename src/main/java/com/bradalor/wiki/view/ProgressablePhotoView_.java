/*
 * Concrete ProgressablePhotoView that inflates layout_progressable_photoview into itself and binds
 * the inherited progressBar and imageView fields, the latter as a PhotoView. Each constructor
 * registers the instance with a private notifier. The first onFinishInflate inflates the layout
 * and fires it, which lands in onViewChanged. Factories call onFinishInflate themselves for views
 * made in code.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.bradalor.wiki.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import uk.co.senab.photoview.PhotoView;

public final class ProgressablePhotoView_ extends ProgressablePhotoView implements HasViews, OnViewChangedListener {

	/**
	 * True after the first inflation; later onFinishInflate calls only reach super.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ProgressablePhotoView_(Context context) {
		super(context);
		init_();
	}

	public ProgressablePhotoView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ProgressablePhotoView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Builds through the matching constructor and runs inflation at once, returning the view
	 * already bound.
	 */
	public static ProgressablePhotoView build(Context context, AttributeSet attrs, int defStyle) {
		ProgressablePhotoView_ instance = new ProgressablePhotoView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Children come from the layout and must exist before super.onFinishInflate.
			inflate(getContext(), R.layout.layout_progressable_photoview, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The current notifier is replaced just long enough to register this listener, then the
		// old one is reinstated.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ProgressablePhotoView build(Context context, AttributeSet attrs) {
		ProgressablePhotoView_ instance = new ProgressablePhotoView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ProgressablePhotoView build(Context context) {
		ProgressablePhotoView_ instance = new ProgressablePhotoView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressablePhotoView_progress));
		// The layout's photo element must be a PhotoView, or this cast fails.
		imageView = ((PhotoView) hasViews.findViewById(R.id.progressablePhotoView_photo));
	}

}
