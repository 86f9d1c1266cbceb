package com.bradalor.wiki;

import android.os.Bundle;

import com.bradalor.wiki.fragment.AttractionListFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.act_attraction_list)
public class AttractionListActivity extends BaseBackActivity {

    @Extra("destination_id")
    long destinationId;
    @Extra("destination_name")
    String destinationName;

    /**
     * Passes the activity's extras to the fragment under the same keys it received them with. A
     * recreated activity (such as after a rotation) keeps the fragment restored into the container.
     */
    @AfterViews
    void init() {
        if (getSupportFragmentManager().findFragmentById(R.id.list_content) != null)
            return;
        AttractionListFragment fragment = new AttractionListFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("destination_id", destinationId);
        bundle.putString("destination_name", destinationName);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.list_content, fragment).commit();
    }

}
