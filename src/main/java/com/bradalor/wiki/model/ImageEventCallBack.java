/*
 * Callback for a click on a photo's more control, receiving the view and the Photo.
 */
package com.bradalor.wiki.model;

import android.view.View;

public interface ImageEventCallBack {
    public void moreItemClick(View view, Photo photo);
}
