/*
 * Hosts the featured goods list for the destination passed as the DestinationChild extra. It
 * titles the action bar with the destination's Chinese name plus "商品" and hands the destination to
 * the fragment through its arguments. Without a destination, nothing is set up.
 */
package com.bradalor.wiki.goods;

import android.os.Bundle;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.fragment.GoodsFeaturedListFragment;
import com.bradalor.wiki.model.DestinationChild;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.act_goods_featured_list_layout)
public class GoodsFeaturedActivity extends BaseBackActivity {

    @Extra("DestinationChild")
    DestinationChild destinationChild;

    GoodsFeaturedListFragment featuredListFragment;

    @AfterViews
    void init() {
        if (destinationChild != null) {
            getActionBar().setTitle(destinationChild.getNameZhCn() + "商品");

            // A fragment with arguments is built on every run, but it is only attached when the
            // content container holds no fragment yet.
            featuredListFragment = new GoodsFeaturedListFragment();

            Bundle args = new Bundle();
            args.putParcelable("DestinationChild", destinationChild);
            featuredListFragment.setArguments(args);

            // A recreated activity already got the list back from the fragment manager.
            if (getSupportFragmentManager().findFragmentById(R.id.content) == null)
                getSupportFragmentManager().beginTransaction().add(R.id.content, featuredListFragment).commit();
        }
    }
}
