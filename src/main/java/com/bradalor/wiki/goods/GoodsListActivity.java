/*
 * Shows a goods list fragment for one destination beneath a dropdown category filter with two
 * lists: top-level categories on the left and their children on the right. Synthetic "all" entries
 * with id AllCategorySelectedId are inserted at the front of both levels. The committed selection
 * is kept in leftCategory_SelectId and rightCategory_SelectId and is what the fragment loads with.
 * currentLeftSelectId tracks a left row being browsed before a child is tapped. The panel opens
 * and closes only through toggleNavigation, which slides it and drops calls while an animation
 * runs.
 */
package com.bradalor.wiki.goods;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.fragment.GoodsListFragment;
import com.bradalor.wiki.fragment.OnFragmentLoadSuccedListener;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GoodsCategory;
import com.bradalor.wiki.model.GoodsCategoryChild;
import com.bradalor.wiki.model.GoodsFeatured;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_goods_list_layout)
public class GoodsListActivity extends BaseBackActivity implements
		View.OnClickListener, OnFragmentLoadSuccedListener {
	/**
	 * Id shared by the "全部商品" category and every "全部" child; a committed right id equal to it
	 * means the list is filtered by the left category alone.
	 */
	public final static long AllCategorySelectedId = -100l;
	@Extra("categories")
	ArrayList<GoodsCategory> categories;
	List<GoodsCategory> categoryData;
	@Extra("DestinationChild")
	DestinationChild destinationChild;
	@Extra("destinationId")
	long destinationId;
	/**
	 * Committed left category, 0 unless the extra supplies one; it changes only when a selection
	 * is committed.
	 */
	@Extra("leftCategory_id")
	long leftCategory_SelectId = 0;
	/**
	 * Committed child, starting as the "all" id unless the extra supplies one.
	 */
	@Extra("rightCategory_id")
	long rightCategory_SelectId = AllCategorySelectedId;
	/**
	 * Left row highlighted while browsing; it can differ from leftCategory_SelectId until a child
	 * is tapped.
	 */
	long currentLeftSelectId;
	long currentRightSelectId;

	@ViewById(R.id.goodsCategory)
	View goodsCategory;

	@ViewById(R.id.maskView)
	View bottomView;

	@ViewById(R.id.pop_listview_left)
	ListView leftListView;
	@ViewById(R.id.pop_listview_right)
	ListView rightListView;
	LeftListAdapter leftListAdapter;
	RightListAdapter rightListAdapter;

	GoodsFeatured goodsFeatured;
	GoodsListFragment listFragment;

	int mPage = 1;
	boolean mIsLoading = false;

	@AfterViews
	void init() {
		getActionBar().setTitle("商品");
		// A recreated activity keeps the list that the fragment manager restored.
		listFragment = (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (listFragment == null) {
			listFragment = new GoodsListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, listFragment).commit();
		}

		// The extras list is copied shallowly, so inserting the "全部" children below changes the
		// incoming categories' children lists in place. Every incoming category must have a
		// non-null children list.
		categoryData = new ArrayList<GoodsCategory>(categories);
		GoodsCategory allCategory = new GoodsCategory();
		allCategory.setId(AllCategorySelectedId);
		allCategory.setName("全部商品");
		List<GoodsCategoryChild> children = new ArrayList<GoodsCategoryChild>();
		allCategory.setChildren(children);

		// The all category is inserted before the loop, so it also gets a "全部" child, which
		// becomes its only child.
		categoryData.add(0, allCategory);
		for (GoodsCategory category : categoryData) {
			GoodsCategoryChild allCategoryChild = new GoodsCategoryChild();
			allCategoryChild.setId(AllCategorySelectedId);
			allCategoryChild.setName("全部");
			category.getChildren().add(0, allCategoryChild);
		}
		leftListAdapter = new LeftListAdapter(this, categoryData);
		rightListAdapter = new RightListAdapter(this, null);
		leftListView.setAdapter(leftListAdapter);
		rightListView.setAdapter(rightListAdapter);
		currentLeftSelectId = leftCategory_SelectId;

		// Highlights the committed selection and sets the title from it, replacing the plain "商品"
		// title.
		updateLeftCategoryDataById(leftCategory_SelectId, rightCategory_SelectId, true);
		// The initial load is filtered as a right tap does: by the child, or by the left id for "全部".
		listFragment.setLoad(destinationId, rightCategory_SelectId == AllCategorySelectedId
				? leftCategory_SelectId : rightCategory_SelectId);

		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsCategory category = leftListAdapter.getItem(position);
				// There are three cases. Tapping the committed category shows its children with
				// the committed child highlighted. Tapping "全部商品" commits at once, closes the
				// panel and reloads with the all id. Any other category only previews its
				// children, passing 0 as the right id, and nothing reloads until a child is
				// tapped. The title is left alone in the preview cases.
				currentLeftSelectId = category.getId();
				if (currentLeftSelectId == leftCategory_SelectId ) {
					updateLeftCategoryDataById(currentLeftSelectId, rightCategory_SelectId, false);
				} else if (currentLeftSelectId == AllCategorySelectedId) { // 全部商品
					leftCategory_SelectId = currentLeftSelectId;
					rightCategory_SelectId = leftCategory_SelectId;
					updateLeftCategoryDataById(leftCategory_SelectId, rightCategory_SelectId, true);
					toggleNavigation();
					listFragment.resetLoad(destinationId, rightCategory_SelectId);
				} else {
					updateLeftCategoryDataById(currentLeftSelectId, 0, false);
				}
			}
		});
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsCategoryChild goodsCategoryChild = rightListAdapter
						.getItem(position);
				// Commits both the browsed left id and the tapped child, retitles the bar, closes
				// the panel and reloads. With left 5 and child "全部", the fragment loads category
				// 5; with child 12, it loads 12.
				currentRightSelectId = goodsCategoryChild.getId();
				leftCategory_SelectId = currentLeftSelectId;
				rightCategory_SelectId = currentRightSelectId;
				updateLeftCategoryDataById(leftCategory_SelectId, rightCategory_SelectId, true);
				toggleNavigation();
				if (rightCategory_SelectId == AllCategorySelectedId) {
					listFragment.resetLoad(destinationId, leftCategory_SelectId);
				} else { // 子列表的具体的数据

					listFragment.resetLoad(destinationId, rightCategory_SelectId);
				}
			}
		});

		// The mask is dimmed to 30% and closes the panel when tapped.
		bottomView.setAlpha(0.3f);
		bottomView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleNavigation();
			}
		});
	}

	/**
	 * Selects the left row by id, then fills the right list from it; if no left category has that
	 * id, the right list is left unchanged.
	 */
	void updateLeftCategoryDataById(long id, long rightId, boolean updateTitle) {
		leftListAdapter.setSelectId(id);
		leftListAdapter.notifyDataSetChanged();
		GoodsCategory selectObject = leftListAdapter.getSelectObject();
		fillRightCategoryData(selectObject, rightId, updateTitle);
	}

	/**
	 * With updateTitle set, the child selected for rightId is read for the title: the "all" child
	 * titles the bar with the category name, and any other child uses its own name. With
	 * updateTitle false, that child is not read.
	 */
	void fillRightCategoryData(GoodsCategory category, long rightId, boolean updateTitle) {
		if (category != null) {
			rightListAdapter.setContents(category.getChildren());
			rightListAdapter.setSelectId(rightId);
			GoodsCategoryChild child = rightListAdapter.getSelectObject();
			if (updateTitle) {
				if (child.getId() == AllCategorySelectedId) {
					getActionBar().setTitle(category.getName());
				} else {
					getActionBar().setTitle(child.getName());
				}
			}
			rightListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragmentLoadSuccess(boolean success) {

	}

	/**
	 * Adds a text-only action item that is always shown; its click goes to onClick, which toggles
	 * the filter panel and logs an analytics event.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.menu_goods) + "  ");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setOnClickListener(this);
		tv.setPadding(5, 0, 5, 0);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setTextSize(18f);

		menu.add(Menu.NONE, 100, 1, R.string.menu_goods)
				.setActionView(tv)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * True while the panel's slide animation runs; toggles that arrive during that time are
	 * dropped.
	 */
	private boolean isAnimation = false;

	@Override
	public void onClick(View v) {
		toggleNavigation();
		MobclickAgent.onEvent(this, "click_item_filter");
	}

	private void toggleNavigation() {
		if (!isAnimation) {
			isAnimation = true;
			// Opening makes the panel and mask visible and re-highlights the committed selection,
			// so a browsed but uncommitted left row is not shown. It then slides the panel down
			// from minus its height to 0 over 300 ms.
			if (goodsCategory.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
				goodsCategory.setVisibility(View.VISIBLE);
				updateLeftCategoryDataById(leftCategory_SelectId, rightCategory_SelectId, false);
				ObjectAnimator translationY = ObjectAnimator.ofFloat(
						goodsCategory, "translationY",
						new float[] { -goodsCategory.getHeight(), 0 });
				AnimatorSet mAnimationSet = new AnimatorSet();
				mAnimationSet.setDuration(300);
				mAnimationSet.play(translationY);
				mAnimationSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The guard is cleared in onAnimationEnd.
						isAnimation = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				mAnimationSet.start();
				MobclickAgent.onEvent(getApplicationContext(), "view_trip_plan");
			} else {
				// Closing slides the panel up by its height and hides the panel and mask only when
				// the animation ends, so they stay visible while it runs.
				ObjectAnimator translationY = ObjectAnimator.ofFloat(
						goodsCategory, "translationY",
						new float[] { 0, -goodsCategory.getHeight() });
				AnimatorSet mAnimationSet = new AnimatorSet();
				mAnimationSet.setDuration(300);
				mAnimationSet.play(translationY);
				mAnimationSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						goodsCategory.setVisibility(View.GONE);
						bottomView.setVisibility(View.GONE);
						isAnimation = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				mAnimationSet.start();
			}
		}
	}
}
