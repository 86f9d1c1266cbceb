/*
 * Pages through a destination's article list, then fetches each article's detail so its images can
 * be queued on the task. Paging adds the collected list's size to the task's totalCount in
 * checkPagedDataEnd. When every part has finished paging, BasePart calls getDetailMessage on each
 * part. Each article then queues its list image and one detail request, and each detail response
 * or error ticks progress once. Every callback rechecks isOngoing, so a stopped task or a part
 * from an earlier run does no more work.
 */
package com.bradalor.wiki.offline.model.part;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.model.DestinationFeatureAttraction;
import com.bradalor.wiki.model.DestinationFeatureItem;
import com.bradalor.wiki.offline.core.DownloadClient;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageSlogan;

import java.util.ArrayList;
import java.util.List;

/**
 * Info: 目的地下载模型的某一部分
 */
public class ArticlePart extends BasePart {

    /**
     * Holds every page's articles. Its size becomes this part's share of totalCount.
     */
    private List<DestinationArticle> destinationArticles = new ArrayList<>();

    public ArticlePart(DownloadTask task,int partType,Handler handler) {
        super(task,partType,handler);
        // run() sets currentPage to 1 before the first request, so this 0 holds only until then.
        this.currentPage = 0;
        destinationArticles.clear();
    }

    private void getDestinationAllArticles(final long uuid,int page) {
        if(isOngoing()) {
            // Both callbacks recheck isOngoing, because the task can stop or replace its parts
            // while the request is in flight.
            ObjectArrayRequest<DestinationArticle> request = DownloadClient.getArticleListRequest(getDownloadID(), page,  new ObjectArrayRequest.ObjectArrayListener<DestinationArticle>() {
                @Override
                public void onResponse(List<DestinationArticle> response) {
                    if(isOngoing()) {
                        printLog("get  ArticleList Request");
                        // The page is bumped before the next request, so run() yields pages 1, 2,
                        // 3 and so on.
                        currentPage = currentPage + 1;
                        if (response != null) destinationArticles.addAll(response);
                        // More than five items means another page is requested. For example, 10
                        // items fetch the next page, while 5, 0 or a null response end paging and
                        // report this part's count.
                        if (response != null && response.size() > 5) {
                            getDestinationAllArticles(getDownloadID(), currentPage);
                        } else {
                            checkPagedDataEnd();
                        }
                    }
                }
            }, new ObjectArrayRequest.RequestErrorListener<DestinationArticle>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if(isOngoing()) {
                        // A list failure reaches the task listener's onTransError but never calls
                        // checkPagedDataEnd. This part then stays unfinished, and no part's
                        // details are fetched.
                        notifyPartListTransError();
                        printLog("get ArticleList Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(),request,"Article_List");
        }
    }


    @Override
    public void getDetailMessage() {
        // Each article queues one list image and sends one detail request. The success path ends
        // in fillDataIntoViews, and the error path ticks directly, so each article yields one
        // progress tick to match its one count in totalCount.
        for(DestinationArticle article : destinationArticles){
            downloadImage(ImageSlogan.getDESTINATION_ARTICLE_LIST_ITEM_IMG(article.getImageUrl()));
            final ObjectRequest<DestinationArticle> req = DownloadClient.getArticleRequest(article.getId(),new Response.Listener<DestinationArticle>() {
                @Override
                public void onResponse(DestinationArticle response) {
                    if(isOngoing()) {
                        fillDataIntoViews(response);
                        printLog("get Article Request");
                    }
                }
            }, new ObjectRequest.RequestErrorListener<DestinationArticle>() {
                @Override
                public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    if(isOngoing()) {
                        // errorOccurs is flagged, but progress still ticks, so currentCount keeps
                        // advancing toward totalCount despite the failure.
                        notifyTransError();
                        notifyProgressing();
                        printLog("get Article Request Error");
                    }
                }
            });
            DownloadClient.addToRequestQueue(getDownloadID(),req,"get article ");
        }
    }

    /**
     * Queues the detail header image, each section's image and, if present, the section's
     * attraction image. It then ticks progress once for this article.
     */
    private void fillDataIntoViews(DestinationArticle response) {
        downloadImage(ImageSlogan.getDESTINATION_ARTICLE_DETAIL_HEADER_IMG(response.getImageUrl()));
        ArrayList<DestinationFeatureItem> data = response.getArticleSections();
        if (data != null && data.size() != 0) {
            for(DestinationFeatureItem item : data){
                DestinationFeatureAttraction attraction = item.getAttraction();
                if(attraction!=null){
                    downloadImage(ImageSlogan.getDESTINATION_ARTICLE_DETAIL_ITEM_FOOTER_ITEM_IMG(attraction.getImageUrl()));
                }
                downloadImage(ImageSlogan.getDESTINATION_ARTICLE_DETAIL_ITEM_IMG(item.getImageUrl()));
            }
        }
        notifyProgressing();
    }

    @Override
    public int getDetailCount(){
        return destinationArticles.size();
    }

    @Override
    public void run() {
        // Clearing and restarting at page 1 keeps a rerun from counting the earlier run's articles
        // twice.
        destinationArticles.clear();
        currentPage =1;
        getDestinationAllArticles(getDownloadID(),currentPage);
    }
}
