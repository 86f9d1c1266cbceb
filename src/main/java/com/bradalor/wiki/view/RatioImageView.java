/*
 * Measures an ImageView as its width divided by a fixed ratio when layout attributes enable this,
 * and uses the ImageView's own measuring otherwise.
 */
package com.bradalor.wiki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradalor.wiki.R;

/**
 * An ImageView whose height, when the layout sets whRatioEnable, is its width divided by whRatio
 * (width/height, default 1). Without it the view measures as a plain ImageView.
 */
public class RatioImageView extends ImageView {

	/**
	 * Only the attribute constructors read these values, so a view made in code keeps ratio 1 and
	 * stays disabled.
	 */
	private float whRatio = 1f;
	private boolean whRatioEnable;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		whRatio = a.getFloat(R.styleable.RatioImageView_whRatio, 1f);
		whRatioEnable = a.getBoolean(R.styleable.RatioImageView_whRatioEnable, false);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The ratio is used only when it is positive and the width has a size, since an
		// UNSPECIFIED width gives nothing to derive a height from. Width 300 and ratio 1.5 give
		// height 200; the height spec and the padding are ignored.
		if (whRatioEnable && whRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, Math.round(width / whRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
