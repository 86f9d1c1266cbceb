/*
 * Concrete FrameProgressbarLight that inflates layout_frame_progress_light into itself, binds
 * image and starts its animation. Each constructor registers the instance as a listener on its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, which lands in
 * onViewChanged. Views built from XML get onFinishInflate from the framework, while the build
 * factories call it themselves.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradalor.wiki.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrameProgressbarLight_ extends FrameProgressbarLight implements HasViews, OnViewChangedListener {

	/**
	 * Keeps a second onFinishInflate call from inflating the layout again.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public FrameProgressbarLight_(Context context) {
		super(context);
		init_();
	}

	public FrameProgressbarLight_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public FrameProgressbarLight_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Each build overload mirrors one constructor and finishes inflation at once, since a view
	 * created in code gets no inflate callback.
	 */
	public static FrameProgressbarLight build(Context context, AttributeSet attrs, int defStyle) {
		FrameProgressbarLight_ instance = new FrameProgressbarLight_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Children are inflated and bound before super.onFinishInflate runs.
			inflate(getContext(), R.layout.layout_frame_progress_light, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier the current one just long enough to register the
		// listener, then puts the previous notifier back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static FrameProgressbarLight build(Context context, AttributeSet attrs) {
		FrameProgressbarLight_ instance = new FrameProgressbarLight_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static FrameProgressbarLight build(Context context) {
		FrameProgressbarLight_ instance = new FrameProgressbarLight_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Binding must come before init, which reads image.
		image = ((ImageView) hasViews.findViewById(R.id.frame_progressbar_img));
		init();
	}

}
