/*
 * Concrete FrameProgressbar that inflates layout_frame_progress into itself, fills image and
 * starts the animation. Constructors hook the instance to a private notifier. The first
 * onFinishInflate, whether from the framework or from a build factory, inflates the layout and
 * notifies, which runs onViewChanged.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradalor.wiki.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrameProgressbar_ extends FrameProgressbar implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate so later calls skip inflation and notification.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FrameProgressbar_(Context context) {
		super(context);
		init_();
	}

	public FrameProgressbar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public FrameProgressbar_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Builds the view and calls onFinishInflate directly, because construction in code does not
	 * trigger inflation.
	 */
	public static FrameProgressbar build(Context context, AttributeSet attrs, int defStyle) {
		FrameProgressbar_ instance = new FrameProgressbar_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.layout_frame_progress, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Temporarily installs this view's notifier so that registration targets it, then restores
		// whichever notifier was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static FrameProgressbar build(Context context, AttributeSet attrs) {
		FrameProgressbar_ instance = new FrameProgressbar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static FrameProgressbar build(Context context) {
		FrameProgressbar_ instance = new FrameProgressbar_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// image is set before init, which depends on it.
		image = ((ImageView) hasViews.findViewById(R.id.frame_progressbar_img));
		init();
	}

}
