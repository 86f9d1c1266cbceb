/*
 * Builds each custom view in a plain Robolectric activity, measures it with an exact width, and
 * reads back the resulting sizes. Where the view should choose its own height, the height spec is
 * unspecified. The wrapping groups are also laid out so their children's tops and lefts can be
 * checked.
 */
package com.bradalor.wiki.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.bradalor.wiki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layout rules the adapters and screens rely on: a ratio sets a view's height from its width,
 * and wrapped children start a new row when the width is used up.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLayoutTest {

	/**
	 * JUnit creates a fresh instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static int exactly(int size) {
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	/**
	 * An unspecified height lets the ratio or the row wrapping decide the measured height.
	 */
	private static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	@Test
	public void ratioSetsTheHeightFromTheWidth() {
		// An 800x400 image in a 300 px wide row with 10 px padding above and below: 170 px high
		RatioProgressableImageView image = RatioProgressableImageView_.build(activity);
		image.setPadding(0, 10, 0, 10);
		// A ratio of 2.0 gives 300 / 2 = 150 px of content, plus 10 + 10 px of padding, for 170.
		image.setWHRatio(800 * 1.0f / 400);
		image.measure(exactly(300), UNSPECIFIED);
		assertEquals(170, image.getMeasuredHeight());
		// The inner image gets the content height alone, without the padding.
		assertEquals(150, image.getImageView().getMeasuredHeight());
		// A zero height gives Infinity, a zero size NaN: the layout's own height stays
		image.setWHRatio(800 * 1.0f / 0);
		// With a ratio that cannot be used, the exact height of 180 is kept.
		image.measure(exactly(300), exactly(180));
		assertEquals(180, image.getMeasuredHeight());
		image.setWHRatio(0 * 1.0f / 0);
		image.measure(exactly(300), exactly(180));
		assertEquals(180, image.getMeasuredHeight());

		// From layout attributes: only when whRatioEnable is set
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.whRatio, "1.5")
				.addAttribute(R.attr.whRatioEnable, "true").build();
		RatioImageView cover = new RatioImageView(activity, attrs);
		cover.measure(exactly(300), exactly(50));
		// 300 / 1.5 = 200, which overrides the exact height of 50.
		assertEquals(200, cover.getMeasuredHeight());
		RatioImageView plain = new RatioImageView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.whRatio, "1.5").build());
		plain.measure(exactly(300), exactly(50));
		// Without whRatioEnable, the ratio attribute is ignored and the exact 50 stands.
		assertEquals(50, plain.getMeasuredHeight());
	}

	@Test
	public void wrappedChildrenStartANewRowWhenTheWidthIsUsedUp() {
		BreakLineViewGroup places = new BreakLineViewGroup(activity);
		int[] widths = { 40, 50, 30, 100 };
		for (int width : widths) {
			// Each child has a fixed width and a height of 20, so each row is 20 px high.
			places.addViewInLayout(new View(activity), places.getChildCount(), new ViewGroup.LayoutParams(width, 20));
		}
		places.measure(exactly(100), UNSPECIFIED);
		// Layout is needed before the children's getTop and getLeft values are set.
		places.layout(0, 0, places.getMeasuredWidth(), places.getMeasuredHeight());
		// 40 + 50 fit in 100; 30 does not and starts row two; 100 fills row three alone
		assertEquals(0, places.getChildAt(1).getTop());
		assertEquals(40, places.getChildAt(1).getLeft());
		assertEquals(20, places.getChildAt(2).getTop());
		assertEquals(0, places.getChildAt(2).getLeft());
		assertEquals(40, places.getChildAt(3).getTop());
		// Three rows of 20 px each give 60.
		assertEquals(60, places.getMeasuredHeight());

		// Children as wide as the group, as the related-link lists add them: one to a row
		MMBreakLineViewGroup links = new MMBreakLineViewGroup(activity);
		for (int i = 0; i < 3; i++) {
			// Index -1 appends the child at the end.
			links.addViewInLayout(new View(activity), -1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 30));
		}
		links.measure(exactly(320), UNSPECIFIED);
		links.layout(0, 0, 320, links.getMeasuredHeight());
		// Each child fills a whole row, so three rows of 30 px give 90.
		assertEquals(90, links.getMeasuredHeight());
		assertEquals(320, links.getChildAt(2).getWidth());
		assertEquals(60, links.getChildAt(2).getTop());
	}
}
