/*
 * Builds Volley requests for the wiki's JSON API: category, destination wiki and page lookups,
 * plus paged lists and single items for articles, plans, attractions, photos and nearby points.
 * Apart from feedback, which queues its own request, the builders only construct requests and
 * return them. Callers queue them through addToRequestQueue, which first records the request's
 * local cache file name against a download id in RequestUrlCacheDB. The static RequestFactory must
 * be injected before feedback, getCache or addToRequestQueue is used. cancelAllRequest empties the
 * factory's pending requests, and the download queue calls it before each task.
 */
package com.bradalor.wiki.offline.core;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.RequestFactory;
import com.bradalor.wiki.api.StringRequest;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.AttractionPhoto;
import com.bradalor.wiki.model.AttractionTripSummary;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.offline.db.CacheObject;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;

import java.util.HashMap;
import java.util.Map;

public class DownloadClient {
    private static final String TAG = DownloadClient.class.getSimpleName();

    /**
     * Default base. getFullUrl uses the system property wiki.api.url instead when it is set, and
     * it appends every path directly, so whichever base is used must end with a slash.
     */
    private static final String BASE_URL = "http://travelwiki.example/api/";
    /**
     * Path templates filled by String.format. For example, WIKI with "destinations/42" gives
     * "wiki/destinations/42.json".
     */
    private static final String ROOT_PATH = "%s.json";
    private static final String WIKI = "wiki/%s.json";
    private static final String DESTINATIONS = "destinations/%s.json";
    private static final String ARTICLES = "articles/%s.json";

    /**
     * Null until injectRequestFactory runs. feedback, getCache and addToRequestQueue use it
     * without a check, while cancelAllRequest skips the call when it is null.
     */
    static RequestFactory sRequestFactory;

    public static void injectRequestFactory(RequestFactory requestFactory) {
        sRequestFactory = requestFactory;
    }
    
    public static ObjectArrayRequest<DestinationCategory> getDestinationCategoriesRequest(
            ObjectArrayRequest.ObjectArrayListener<DestinationCategory> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationCategory> errorListener) {
        String path = String.format(WIKI, "destinations");
        return new ObjectArrayRequest<DestinationCategory>(getFullUrl(path), null, listener, errorListener,
                DestinationCategory.class);
    }

    public static ObjectArrayRequest<DestinationWiki> getDestinationWikiRequest(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<DestinationWiki> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationWiki> errorListener) {
        String path = String.format(WIKI, "destinations/" + destinationId);
        return new ObjectArrayRequest<DestinationWiki>(getFullUrl(path), null, listener, errorListener,
                DestinationWiki.class);
    }

	public static ObjectArrayRequest<WikiPage> getWikiPageRequest(long pageId,
            ObjectArrayRequest.ObjectArrayListener<WikiPage> listener,
            ObjectArrayRequest.RequestErrorListener<WikiPage> errorListener) {
        String path = String.format(WIKI, "pages/" + pageId);
        String url = getFullUrl(path);
        return new ObjectArrayRequest<WikiPage>(url, null, listener, errorListener, WikiPage.class);
    }

    public static ObjectArrayRequest<DestinationArticle> getArticleListRequest(long destinationId, int page, ObjectArrayRequest.ObjectArrayListener<DestinationArticle> listener,
																			   ObjectArrayRequest.RequestErrorListener<DestinationArticle> errorListener) {
		String path = String.format(ROOT_PATH, "articles");
		// The query is appended after the .json suffix: destination 7 and page 2 give
		// "articles.json?page=2&destination_id=7".
		path = path + String.format("?page=%d&destination_id=%s", page, destinationId);
		return new ObjectArrayRequest<DestinationArticle>(getFullUrl(path), null, listener, errorListener,
                DestinationArticle.class);
	}
	
	public static ObjectRequest<DestinationArticle> getArticleRequest(long articleId,
			Response.Listener<DestinationArticle> listener, ObjectRequest.RequestErrorListener<DestinationArticle> errorListener) {
		String path = String.format(ARTICLES, articleId);
		return new ObjectRequest<DestinationArticle>(getFullUrl(path), null, listener, errorListener,
                DestinationArticle.class);
	}
	
	public static ObjectArrayRequest<DestinationPlan> getPlanListRequest(long destinationId, int page, ObjectArrayRequest.ObjectArrayListener<DestinationPlan> listener,
																			 ObjectArrayRequest.RequestErrorListener<DestinationPlan> errorListener) {
		String path = String.format(DESTINATIONS, "plans/" + destinationId);
		// Destination 7 and page 3 give "destinations/plans/7.json?page=3".
		path = path + String.format("?page=%d", page);
		return new ObjectArrayRequest<DestinationPlan>(getFullUrl(path), null, listener, errorListener,
                DestinationPlan.class);
	}
	
	public static ObjectRequest<DestinationPlan> getPlanRequest(long planId,
			Response.Listener<DestinationPlan> listener, ObjectRequest.RequestErrorListener<DestinationPlan> errorListener) {
		// Plan 5 gives "plans/5.json" under the base.
		String path = String.format(ROOT_PATH, "plans/" + planId);
		return new ObjectRequest<DestinationPlan>(getFullUrl(path), null, listener, errorListener,
                DestinationPlan.class);
	}

	public static ObjectArrayRequest<DestinationPOIItem> getAttractionListRequest(long destinationId, int page, ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem> listener,
																				 ObjectArrayRequest.RequestErrorListener<DestinationPOIItem> errorListener) {
		String path = String.format(DESTINATIONS, "attractions/" + destinationId);
		path = path + String.format("?page=%d", page);
		return new ObjectArrayRequest<DestinationPOIItem>(getFullUrl(path), null, listener, errorListener,
                DestinationPOIItem.class);
	}
	
	public static ObjectRequest<AttractionDetail> getAttractionRequest(long attractionId,
			Response.Listener<AttractionDetail> listener, ObjectRequest.RequestErrorListener<AttractionDetail> errorListener) {
		String path = String.format(ROOT_PATH, "attractions/"+attractionId);
		return new ObjectRequest<AttractionDetail>(getFullUrl(path), null, listener, errorListener,
                AttractionDetail.class);
	}

	public static ObjectArrayRequest<AttractionPhoto> getAttractionPhotoListRequest(long attractionId, int page, ObjectArrayRequest.ObjectArrayListener<AttractionPhoto> listener,
																					ObjectArrayRequest.RequestErrorListener<AttractionPhoto> errorListener) {
		String path = String.format(ROOT_PATH, "attractions/photos/"+attractionId);
		// The page goes after the suffix, e.g. "attractions/photos/9.json?page=1".
		path = path + String.format("?page=%d", page);
		return new ObjectArrayRequest<AttractionPhoto>(getFullUrl(path), null, listener, errorListener,
                AttractionPhoto.class);
	}

	public static ObjectRequest<AttractionTripSummary> getAttractionTripListRequest(long destinationId, int page, String order, Response.Listener<AttractionTripSummary> listener,
			ObjectRequest.RequestErrorListener<AttractionTripSummary> errorListener) {
		String path = String.format(ROOT_PATH, "attractions/"+destinationId);
		// Joined by plain concatenation, with the order added only when it is non-null.
		// Destination 7, page 1 and order "hot" give
		// "attractions/7.json?attraction_trips=true&page=1&order=hot"; the order value is not
		// URL-encoded.
		path += "?attraction_trips=true&page="+page;
        if (order != null) path += ("&order="+order);

		return new ObjectRequest<AttractionTripSummary>(getFullUrl(path), null, listener, errorListener,
                AttractionTripSummary.class);
	}

	public static ObjectArrayRequest<DestinationPOIItem> getAttractionNearbyListRequest(long attractionId, ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem> listener,
																							ObjectArrayRequest.RequestErrorListener<DestinationPOIItem> errorListener) {
		// No page parameter here; attraction 3 gives "attractions/nearby_pois/3.json".
		String path = String.format(ROOT_PATH, "attractions/nearby_pois/"+attractionId);
		return new ObjectArrayRequest<DestinationPOIItem>(getFullUrl(path), null, listener, errorListener,
		        DestinationPOIItem.class);
	}

	public static Request<String> feedback(String text, String contact,
			Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
		// Unlike the other builders, this one queues its request at once through the injected
		// factory under the given tag, sending the text and contact as parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("text", text);
		params.put("contact", contact);
		String path = String.format(ROOT_PATH, "feedbacks");

		return sRequestFactory.addToRequestQueue(
				new StringRequest(getFullUrl(path), params, listener, errorListener), tag);
	}

    private static String getFullUrl(String path) {
        // The property is read on every call, so changing it redirects requests built afterwards.
        return System.getProperty("wiki.api.url", BASE_URL) + path;
    }

    public static Cache getCache() {
        // Returns the cache of the injected factory's request queue, so it needs the factory to be
        // set.
        return sRequestFactory.getRequestQueue().getCache();
    }
    
	public static <T> Request<T> addToRequestQueue(long uuid,
			Request<T> req, String tag) {
		
		// The request's cache key is turned into a file name and stored with the download id
		// before the request is queued, so the entry exists even if no response arrives.
		String key = req.getCacheKey();
		CacheObject cacheObject = new CacheObject(uuid ,getFilenameForKey(key), null);
		RequestUrlCacheDB.getInstance().insertCacheObject(cacheObject);
		// A null or empty tag falls back to the class's simple name, "DownloadClient".
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		return sRequestFactory.getRequestQueue().add(req);
	}
	
	// 由缓存key前后两半的hashCode拼接成本地文件名
	public static String getFilenameForKey(String key) {
		// Example: key "abcd" splits at 2 into "ab" (hashCode 3105) and "cd" (3169), giving
		// "31053169". With an odd length such as "abc", the extra character goes into the second
		// half, and a negative hash keeps its minus sign in the name.
		int firstHalfLength = key.length() / 2;
		String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
		localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
		return localFilename;
	}
	
	public static void cancelAllRequest() {
		 // Does nothing when no factory has been injected yet.
		 if (sRequestFactory != null) sRequestFactory.cancelPendingRequests();
	 }

}
