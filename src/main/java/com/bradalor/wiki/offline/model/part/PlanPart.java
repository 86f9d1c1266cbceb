/*
 * Pages through a destination's plan list, then fetches each plan's detail to queue its images.
 * The list size is added to the task's totalCount in checkPagedDataEnd. When all parts finish
 * paging, getDetailMessage queues each plan's list and header images and requests the detail. The
 * detail's image queuing and progress tick are posted to the part's Handler rather than run inside
 * the response callback. Every step is guarded by isOngoing, so a stopped task or replaced part
 * adds nothing.
 */
package com.bradalor.wiki.offline.model.part;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.model.DestinationPlanDays;
import com.bradalor.wiki.model.DestinationPlanNote;
import com.bradalor.wiki.offline.core.DownloadClient;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageSlogan;

import java.util.ArrayList;
import java.util.List;

/**
 * Info: 目的地计划下载
 */
public class PlanPart extends BasePart {

    /**
     * Holds the plans from every page, and its size is this part's share of totalCount.
     */
    private List<DestinationPlan> destinationPlans = new ArrayList<>();

    public PlanPart(DownloadTask task,int partType,Handler handler) {
        super(task,partType,handler);
    }


    private void getDestinationPlans(final long uuid,int page) {
        if(isOngoing()) {
            // The uuid passed in, from run() the download id, is used for this page and reused for
            // the next.
            ObjectArrayRequest<DestinationPlan> req = DownloadClient.getPlanListRequest(uuid, page, new ObjectArrayRequest.ObjectArrayListener<DestinationPlan>() {
                @Override
                public void onResponse(List<DestinationPlan> response) {
                    if (isOngoing()) {
                        printLog("get PlanList Request");
                        currentPage = currentPage + 1;
                        if (response != null) destinationPlans.addAll(response);
                        // More than five items fetches the next page. Five or fewer, or null, end
                        // paging; for example, 8 continues and 3 stops.
                        if (response != null && response.size() > 5) {
                            getDestinationPlans(uuid, currentPage);
                        } else {
                            checkPagedDataEnd();
                        }
                    }
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationPlan>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if (isOngoing()) {
                        // The list error goes to the task listener, and checkPagedDataEnd is never
                        // reached. This part stays unfinished, which blocks detail fetching for
                        // all parts.
                        notifyPartListTransError();
                        printLog("get PlanList Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(),req,"get plan list ");
        }
    }

    @Override
    public void getDetailMessage() {
        for (DestinationPlan plan : destinationPlans) {
            // Both images come from the same list-item URL, wrapped by different ImageSlogan
            // helpers.
            downloadImage(ImageSlogan.getDESTINATION_PLAN_LIST_ITEM_IMG(plan.getImage_url()));
            downloadImage(ImageSlogan.getDESTINATION_PLAN_DETAIL_HEADER_IMG(plan.getImage_url()));
            final ObjectRequest<DestinationPlan> req = DownloadClient.getPlanRequest(plan.getId(), new Response.Listener<DestinationPlan>() {
                @Override
                public void onResponse(DestinationPlan response) {
                    if (isOngoing()) {
                        fillDataIntoViews(response);
                        printLog("get Plan Request");
                    }
                }
            }, new ObjectRequest.RequestErrorListener<DestinationPlan>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if (isOngoing()) {
                        // Flags errorOccurs and still ticks progress, so a failed plan counts
                        // toward the total.
                        notifyTransError();
                        notifyProgressing();
                        printLog("get Plan Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(),req,"get plan ");
        }
    }

    /**
     * A null plan is dropped with no progress tick. Otherwise the work runs later on mHandler's
     * thread, where the isOngoing checks in downloadImage and notifyProgressing cover a stop in
     * between.
     */
    public void fillDataIntoViews(final DestinationPlan data){
        if(data!=null){
            mHandler.post(new Runnable() {
                public void run() {
                    convertDestinationPlanListItem(data);
                    notifyProgressing();
                }
            });
        }
    }

    /**
     * Any exception, such as a null day or note list, silently stops the rest of this plan's
     * images, but images queued before it stay queued. The tick in fillDataIntoViews still
     * follows.
     */
    private void convertDestinationPlanListItem(DestinationPlan data) {
        try {
            downloadImage(data.getImage_url());
            List<DestinationPlanDays> days = data.getPlanDays();
            int totalCount = days.size();
            for (int i = 0; i < totalCount; i++) {
                DestinationPlanDays dayModel = days.get(i);
                List<DestinationPlanNote> notes = dayModel.getPlanNodes();
                for (int j = 0; j < notes.size(); j++) {
                    DestinationPlanNote note = notes.get(j);
                    // Notes flagged as candidates queue no image.
                    if (!note.isCandidate()) {
                        String imageurl = note.getImageUrl();
                        downloadImage(ImageSlogan.getDESTINATION_PLAN_DETAIL_ITEM_IMG(imageurl));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getDetailCount(){
        return destinationPlans.size();
    }

    @Override
    public void run() {
        // A rerun starts again from page 1 with an empty list, so earlier plans are not counted
        // twice.
        destinationPlans.clear();
        currentPage =1;
        getDestinationPlans(getDownloadID(),currentPage);
    }
}
