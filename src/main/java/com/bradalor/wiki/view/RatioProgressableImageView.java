/*
 * Makes the progressable image keep a given width/height ratio. setWHRatio stores a cleaned ratio
 * and asks for layout. onMeasure turns that ratio into an exact height from the offered width, net
 * of padding. init stretches the image to the resulting box. A ratio of 0 hands the height back to
 * the layout.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradalor.wiki.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * A ProgressableImageView whose height follows its width by the image's width/height ratio, so a
 * list row has the image's shape before the image arrives. The generated
 * RatioProgressableImageView_ inflates the layout, fills in the views and calls init().
 */
@EViewGroup(R.layout.layout_progressable_imageview)
public class RatioProgressableImageView extends ProgressableImageView {

	/** Width divided by height; 0 leaves the height to the layout. */
	private float whRatio;

	public RatioProgressableImageView(Context context) {
		super(context);
	}

	public RatioProgressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioProgressableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The box already has the image's shape, so the image fills it.
	 */
	@AfterViews
	void init() {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * A ratio that is not a positive number (from a zero width or height) leaves the height to the
	 * layout.
	 */
	public void setWHRatio(float ratio) {
		// NaN fails the ratio > 0 test and infinity is excluded, so both fall to 0, the unset
		// value.
		float value = ratio > 0 && !Float.isInfinite(ratio) ? ratio : 0;
		// Layout is requested only when the value changes, so rebinding a row with the same ratio
		// costs no extra pass.
		if (value != whRatio) {
			whRatio = value;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (whRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Padding is taken off the width before dividing and added back to the height, so the
			// ratio holds for the image area. Width 320 with 10 padding on each side and ratio 1.5
			// gives inner width 300 and height 200 plus top and bottom padding.
			int inner = width - getPaddingLeft() - getPaddingRight();
			int height = Math.round(inner / whRatio) + getPaddingTop() + getPaddingBottom();
			// An EXACTLY spec makes the base measure its children to this height, whatever height
			// the parent offered.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
