/*
 * Pages through a destination's attraction list, then fetches each attraction's detail and queues
 * the images it shows. Paging stops on a page of five or fewer items, and checkPagedDataEnd then
 * adds the list size to the task's totalCount. Once all parts have paged, getDetailMessage queues
 * each list image and requests the detail. setData queues the main image, one image per tag note,
 * and the nearby attraction and hotel images, then ticks progress once. Each callback is guarded
 * by isOngoing, so a stopped task or replaced part does nothing.
 */
package com.bradalor.wiki.offline.model.part;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.AttractionNear;
import com.bradalor.wiki.model.AttractionNote;
import com.bradalor.wiki.model.AttractionTrip;
import com.bradalor.wiki.model.AttractionTripTag;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.offline.core.DownloadClient;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageSlogan;

import java.util.ArrayList;
import java.util.List;

/**
 * Info: 目的地下载某一部分
 */
public class POIPart extends BasePart {

    /**
     * Holds the attractions from every page. Its size is this part's contribution to totalCount.
     */
    private List<DestinationPOIItem> destinationPOIItems = new ArrayList<>();

    public POIPart(DownloadTask task,int partType,Handler handler) {
        super(task, partType,handler);
    }

    private void getDestinationAllPOIs(final long id,int page){
        if(isOngoing()) {
            // Uses the id passed in, which run() supplies as the download id, and carries the same
            // id into later page requests.
            ObjectArrayRequest<DestinationPOIItem> req = DownloadClient.getAttractionListRequest(id, page, new ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem>() {
                @Override
                public void onResponse(List<DestinationPOIItem> response) {
                    if(isOngoing()) {
                        // currentPage moves ahead before the next request, so pages run 1, 2, 3
                        // from run().
                        currentPage = currentPage + 1;
                        if (response != null) destinationPOIItems.addAll(response);
                        printLog("get AttractionList Request");
                        // A page of more than five items requests the next page. A page of five or
                        // fewer, or a null response, ends paging; for example, 6 continues and 5
                        // stops.
                        if (response != null && response.size() > 5) {
                            getDestinationAllPOIs(id, currentPage);
                        } else {
                            checkPagedDataEnd();
                        }
                    }
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationPOIItem>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if(isOngoing()) {
                        // The listener hears of the list error, but this part never calls
                        // checkPagedDataEnd. No part then reaches getDetailMessage.
                        notifyPartListTransError();
                        printLog("get AttractionList Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(), req, "get attractions list ");
        }
    }

    @Override
    public void getDetailMessage() {
        // Called from checkPagedDataEnd once every part has paged. Each attraction queues its list
        // image and one detail request, and that request ends in at most one progress tick.
        for(DestinationPOIItem item : destinationPOIItems){
            downloadImage(ImageSlogan.getDESTINATION_POI_LIST_ITEM_IMG(item.getImageUrl()));
            final ObjectRequest<AttractionDetail> req = DownloadClient.getAttractionRequest(item.getId(),new Response.Listener<AttractionDetail>() {
                @Override
                public void onResponse(AttractionDetail response) {
                    if(isOngoing()) {
                        setData(response);
                        printLog("get Attraction Request");
                    }
                }
            }, new ObjectRequest.RequestErrorListener<AttractionDetail>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if (isOngoing()) {
                        // An error flags errorOccurs yet still ticks progress, so this attraction
                        // counts toward the total.
                        notifyTransError();
                        notifyProgressing();
                        printLog("get Attraction Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(),req,"get attraction ");
        }
    }

    /**
     * A null detail skips everything below, including this attraction's progress tick.
     */
    private void setData(AttractionDetail attractionDetail) {
        if(attractionDetail!=null) {
            // The main image URL goes to the queue as given, without an ImageSlogan wrapper.
            downloadImage(attractionDetail.getImageUrl());

            List<AttractionTripTag> tripTags = attractionDetail.getTags();
            if (tripTags != null) {
                for (AttractionTripTag tag : tripTags) {
                    int count = tag.getContents().size();
                    for (int i = 0; i < count; i++) {
                        AttractionTrip tagContent = tag.getContents().get(i);
                        ArrayList<AttractionNote> notes = tagContent.getNotes();
                        if(notes!=null) {
                            for (AttractionNote note : notes) {
                                // Each note adds one image URL. A photo note uses its photo URL;
                                // any other note, video or text, goes through the video-URL
                                // helper.
                                int type = getItemViewType(note);
                                String url;
                                if (type == VIEW_TYPE_IMAGE) {
                                    url = ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_PIC_IMG(note.getPhotoUrl());
                                } else {
                                    url = ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_VIDEO_IMG(note.getVideoUrl());
                                }
                                downloadImage(url);
                            }
                        }
                    }
                }
            }
            List<AttractionNear> attractions = attractionDetail.getAttractions();
            if(attractions!=null){
                for(AttractionNear near : attractions){
                    // Nearby attractions and hotels both use the same footer-item image helper.
                    downloadImage(ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG(near.getImageUrl()));
                }
            }
            List<AttractionNear> hotels = attractionDetail.getHotels();
            if(hotels!=null){
                for(AttractionNear near : hotels){
                    downloadImage(ImageSlogan.getDESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG(near.getImageUrl()));
                }
            }
            // This tick comes after every image of the attraction is queued, once per attraction.
            notifyProgressing();
        }
    }

    /**
     * Note kinds from getItemViewType. setData only tells image notes apart from the rest.
     */
    public static final int VIEW_TYPE_TEXT = 0;
    public static final int VIEW_TYPE_IMAGE = 1;
    public static final int VIEW_TYPE_VIDEO = 2;

    /**
     * A URL counts only if it is non-null, not the literal "null", and non-empty. The photo is
     * checked before the video. For example, photo "null" with video "v.mp4" gives VIDEO, and both
     * empty gives TEXT.
     */
    public int getItemViewType(AttractionNote item) {
        String photoUrl = item.getPhotoUrl();
        if (photoUrl != null && !"null".equals(photoUrl) && photoUrl.length() > 0) {
            return VIEW_TYPE_IMAGE;
        } else {
            String videoUrl = item.getVideoUrl();
            if (videoUrl != null && !"null".equals(videoUrl) && videoUrl.length() > 0) {
                return VIEW_TYPE_VIDEO;
            }
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public int getDetailCount() {
        return destinationPOIItems.size();
    }

    @Override
    public void run() {
        // The list is cleared and the page reset, so a rerun does not carry items over from the
        // earlier run.
        destinationPOIItems.clear();
        currentPage =1;
        getDestinationAllPOIs(getDownloadID(),currentPage);
    }
}
