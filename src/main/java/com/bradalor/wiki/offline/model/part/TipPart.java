/*
 * Fetches the destination wiki list for this download task, flattens it into header and page-pair
 * rows, and requests every photo in those pages. getDetailMessage starts the request through
 * DownloadClient, and the success callback hands the list to setDestinationWiki. That method
 * rebuilds the shared lists, walks the pair rows through downloadPhotoFromObject into
 * downloadImage, and then reports progress. Both callbacks first check isOngoing, so a response
 * that arrives after the task stops changes nothing. On failure the part reports a transfer error
 * and then still reports progress.
 */
package com.bradalor.wiki.offline.model.part;

import android.os.Handler;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.model.WikiSection;
import com.bradalor.wiki.offline.core.DownloadClient;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageSlogan;

import java.util.ArrayList;
import java.util.List;

public class TipPart extends BasePart {

	ArrayList<WikiPage> pages = new ArrayList<WikiPage>();
	/**
	 * Copy of the last response; it, mPages and mItems are cleared at the start of each
	 * setDestinationWiki call.
	 */
	private ArrayList<DestinationWiki> mOriginItems = new ArrayList<>();
	/**
	 * Every page of every wiki in the response, in order, not grouped into pairs.
	 */
	private ArrayList<WikiPage> mPages = new ArrayList<>();
	/**
	 * Mixed row list: each DestinationWiki is followed by Pair rows holding up to two of its
	 * pages.
	 */
	private List<Object> mItems = new ArrayList<>();
	
	public TipPart(DownloadTask task, int partType, Handler handler) {
        super(task, partType, handler);
    }

	// Tip api request
    private void getDestinationAllTips(long id) {
        if (isOngoing()) {
            // The request is keyed by the task's download id, so it is queued and tracked with the
            // other requests of this download.
            ObjectArrayRequest<DestinationWiki> req = DownloadClient.getDestinationWikiRequest(getDownloadID(), new ObjectArrayRequest.ObjectArrayListener<DestinationWiki>() {
                @Override
                public void onResponse(List<DestinationWiki> response) {
                	if(isOngoing()){
                	setDestinationWiki(response);
                	}
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationWiki>() {
                @Override
                public void onRequestError(VolleyError error, boolean isParseError) {
                	if(isOngoing()){
                    // The error is reported first and progress second, so a failed fetch still
                    // moves the task along.
                    notifyTransError();
                    notifyProgressing();
                	}
                }
            });

            DownloadClient.addToRequestQueue(getDownloadID(), req, "get wiki");
        }
    }
    public void setDestinationWiki(List<DestinationWiki> response) {
        mOriginItems.clear();
        mPages.clear();
        mItems.clear();
        if (response != null) {
            mOriginItems.addAll(response);
            for (int i = 0; i < mOriginItems.size(); i++) {
                DestinationWiki dc = mOriginItems.get(i);
                mItems.add(dc);
                int j = 0;
                if (dc != null && dc.getPages() != null) {
                    mPages.addAll(dc.getPages());
                    // pages are grouped two per row
                    do {
                        WikiPage page1 = null;
                        WikiPage page2 = null;
                        if (j < dc.getPages().size()) {
                            page1 = dc.getPages().get(j);
                        }
                        if ((j + 1) < dc.getPages().size()) {
                            page2 = dc.getPages().get(j + 1);
                        }
                        mItems.add(Pair.create(page1, page2));
                        j = j + 2;
                    } while (j < dc.getPages().size());
                }
            }
        }
        
        // Each entry that is not a wiki header is cast to a page pair, and photos are requested
        // for both slots; an empty slot is a null page, which downloadPhotoFromObject skips.
        for (Object item : mItems) {
            if (!(item instanceof DestinationWiki)) {
                Pair<WikiPage, WikiPage> pairs = (Pair<WikiPage, WikiPage>) item;
                WikiPage page1 = pairs.first;
                WikiPage page2 = pairs.second;
                downloadPhotoFromObject(page1);
                downloadPhotoFromObject(page2);
            }
        }
        // Progress is reported once, after photo downloads have been requested for every pair.
        notifyProgressing();
    }
    
	@Override
	public void getDetailMessage() {
		getDestinationAllTips(getTask().getDownloadID());
	}

	/**
	 * Walks children, then sections, then photos, and requests each image at size 300. A null page
	 * or a section without photos is skipped; the child lists are assumed non-null.
	 */
	private void downloadPhotoFromObject(WikiPage page) {

		if (page != null) {
	 		ArrayList<WikiPageChild> children = page.getChildren();
	 		for (WikiPageChild child : children) {
	 			List<WikiSection> sections = child.getSections();
	 			for(WikiSection section : sections){
	 				List<Photo> photos = section.getPhotos();
	 				// a section may come without photos (the wiki screen checks for that too)
	 				if (photos == null) continue;
	 				for (Photo photo : photos) {
	 	 				String url = photo.getImageUrl();
	 	 				downloadImage(ImageSlogan.getDESTINATION_WIKI_ITEM_IMG(url, 300));
	 	 			}
	 			}
	 		}

		}
	}
	
	@Override
	public int getDetailCount() {
		// This part reports exactly one detail item: the single wiki list request.
		return 1;
	}

	/**
	 * get a type data process run
	 */
	@Override
	public void run() {
        printLog("get Tip Request");
        checkPagedDataEnd();
	}

}
