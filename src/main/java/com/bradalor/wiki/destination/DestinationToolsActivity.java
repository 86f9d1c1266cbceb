/*
 * Opens a destination child's chest screen by handing the child's identity to a chest fragment
 * placed in the shared content container.
 */
package com.bradalor.wiki.destination;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.fragment.DestinationChestFragment_;
import com.bradalor.wiki.model.DestinationChild;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.act_default_content)
public class DestinationToolsActivity extends BaseBackActivity {
    @Extra("destinationId")
    long destinationId;
    @Extra("DestinationChild")
    DestinationChild destinationChild;
    @AfterViews
    void init() {
        // The DestinationChild extra must be present, since its names are read directly; the title
        // is its Chinese name followed by the chest string.
        setTitle(destinationChild.getNameZhCn()+ getString(R.string.chest));
        Fragment f = new DestinationChestFragment_();
        Bundle bundle = new Bundle();
        // The child's own id goes under destination_id, while the destinationId extra is passed on
        // as the owner id.
        bundle.putLong("destination_id", destinationChild.getId());
        bundle.putLong("destination_OwnerId", destinationId);
        bundle.putString("destination_name", destinationChild.getNameZhCn());
        // The watermark text is the Chinese name, a space, then the English name.
        bundle.putString("waterMark", destinationChild.getNameZhCn()+" "+destinationChild.getNameEn());
        f.setArguments(bundle);
        // A recreated activity keeps the fragment the manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.list_content) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.list_content, f).commit();
    }

}
