/*
 * Builds Volley requests for a travel wiki JSON API. Each factory method fills one of the path
 * templates, prefixes it with the base URL through getFullUrl, and wraps the result in an
 * ObjectRequest, ObjectArrayRequest or StringRequest typed to a model class. Most methods only
 * return the request, so the caller must queue it. feedback and getTranslationResult queue theirs
 * at once through the shared RequestFactory, which is held in a static field. injectRequestFactory
 * must therefore run before those two methods, getCache or addToRequestQueue are used.
 */
package com.bradalor.wiki.api;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.AttractionPhoto;
import com.bradalor.wiki.model.AttractionTripSummary;
import com.bradalor.wiki.model.Chest;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.DestinationPlan;
import com.bradalor.wiki.model.DestinationWiki;
import com.bradalor.wiki.model.ExchangesObject;
import com.bradalor.wiki.model.GoodsFeatured;
import com.bradalor.wiki.model.GoodsItem;
import com.bradalor.wiki.model.WikiPage;
import com.bradalor.wiki.model.WikiPageChild;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * API 客户端
 */
public class WikiClient {
    /**
     * Default Volley tag, used by addToRequestQueue when the caller supplies no tag.
     */
    private static final String TAG = WikiClient.class.getSimpleName();

    /**
     * Shared factory that supplies the request queue. It stays null until injectRequestFactory
     * runs, and it is package-private, so classes in this package can read or replace it directly.
     */
    static RequestFactory sRequestFactory;

    /**
     * Default API root, used by getFullUrl only when the system property wiki.api.url is unset.
     * Every path is appended to it with no separator, so it must end with a slash.
     */
    private static final String BASE_URL = "http://travelwiki.example/api/";
    
    /**
     * Path templates filled by String.format. A long id given to %s prints in decimal, so WIKI
     * with "pages/12" yields wiki/pages/12.json.
     */
    private static final String WIKI = "wiki/%s.json";
    private static final String DESTINATIONS = "destinations/%s.json";
    private static final String ARTICLES = "articles/%s.json";
    private static final String PAGES = "wiki/pages/%s.json";
    private static final String ITEMS = "items/%s.json";
    /**
     * Ends in '?', so getGoodsFeaturedRequest appends its query text directly after it.
     */
    private static final String ITEMSCATEGORY = "items.json?";
    
    /**
     * Template for top-level resources, for example "plans/9" becomes plans/9.json.
     */
    private static final String ROOT_PATH = "%s.json";

    /**
     * Replaces the shared factory. Requests queued afterwards go to the new factory's queue, so
     * call this at startup before anything reads sRequestFactory.
     */
    public static void injectRequestFactory(RequestFactory requestFactory) {
        sRequestFactory = requestFactory;
    }

    public static RequestFactory getRequestFactory() {
        return sRequestFactory;
    }

    /**
     * Requests the destination category list from wiki/destinations.json. The request is returned
     * unqueued.
     */
    public static ObjectArrayRequest<DestinationCategory> getDestinationCategoriesRequest(
            ObjectArrayRequest.ObjectArrayListener<DestinationCategory> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationCategory> errorListener) {
        String url = getFullUrl(String.format(WIKI, "destinations"));
        return new ObjectArrayRequest<DestinationCategory>(url, null, listener, errorListener,
                DestinationCategory.class);
    }
    
    /**
     * Unlike the other builders, the id comes after the listeners in the parameter list.
     */
    public static ObjectArrayRequest<DestinationCategory> getDestinationCategoriesRequestByID(
            ObjectArrayRequest.ObjectArrayListener<DestinationCategory> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationCategory> errorListener,long id) {
        // Nested format: id 7 gives destinations/preview/7, which then becomes
        // wiki/destinations/preview/7.json.
        String url = getFullUrl(String.format(WIKI,String.format("destinations/preview/%s", id)));
        return new ObjectArrayRequest<DestinationCategory>(url, null, listener, errorListener,
        		DestinationCategory.class);
    }

    public static ObjectArrayRequest<DestinationWiki> getDestinationWikiRequest(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<DestinationWiki> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationWiki> errorListener) {
        // destinationId 4 gives wiki/destinations/4.json.
        String url = getFullUrl(String.format(WIKI, "destinations/" + destinationId));
        return new ObjectArrayRequest<DestinationWiki>(url, null, listener, errorListener,
        		DestinationWiki.class);
    }
    
    public static ObjectArrayRequest<WikiPage> getWikiPageRequest(long pageId,
            ObjectArrayRequest.ObjectArrayListener<WikiPage> listener,
            ObjectArrayRequest.RequestErrorListener<WikiPage> errorListener) {
        String url = getFullUrl(String.format(WIKI, "pages/" + pageId));
        return new ObjectArrayRequest<WikiPage>(url, null, listener, errorListener,
        		WikiPage.class);
    }

    public static ObjectArrayRequest<DestinationArticle> getArticleListRequest(long destinationId, int page,
            ObjectArrayRequest.ObjectArrayListener<DestinationArticle> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationArticle> errorListener) {
        // The query follows the .json suffix: destinationId 5 and page 2 give
        // articles.json?page=2&destination_id=5.
        String url = getFullUrl(String.format(ROOT_PATH, "articles")
                + String.format("?page=%d&destination_id=%s", page, destinationId));
        return new ObjectArrayRequest<DestinationArticle>(url, null, listener, errorListener,
        		DestinationArticle.class);
    }

    public static ObjectRequest<DestinationArticle> getArticleRequest(long articleId,
            Response.Listener<DestinationArticle> listener,
            ObjectRequest.RequestErrorListener<DestinationArticle> errorListener) {
        // Single-object requests take a plain Volley Response.Listener instead of the array
        // listener.
        String url = getFullUrl(String.format(ARTICLES, articleId));
        return new ObjectRequest<DestinationArticle>(url, null, listener, errorListener,
        		DestinationArticle.class);
    }

    public static ObjectArrayRequest<DestinationPlan> getPlanListRequest(long destinationId, int page,
            ObjectArrayRequest.ObjectArrayListener<DestinationPlan> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationPlan> errorListener) {
        // destinationId 5 and page 3 give destinations/plans/5.json?page=3.
        String url = getFullUrl(String.format(DESTINATIONS, "plans/" + destinationId)
                + String.format("?page=%d", page));
        return new ObjectArrayRequest<DestinationPlan>(url, null, listener, errorListener,
        		DestinationPlan.class);
    }

    public static ObjectRequest<DestinationPlan> getPlanRequest(long planId,
            Response.Listener<DestinationPlan> listener,
            ObjectRequest.RequestErrorListener<DestinationPlan> errorListener) {
        // A single plan lives at plans/<id>.json, outside the destinations path that the list
        // request uses.
        String url = getFullUrl(String.format(ROOT_PATH, "plans/" + planId));
        return new ObjectRequest<DestinationPlan>(url, null, listener, errorListener,
        		DestinationPlan.class);
    }

    public static ObjectArrayRequest<DestinationPOIItem> getAttractionListRequest(long destinationId, int page,
            ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationPOIItem> errorListener) {
        // Same path shape as the plan list: destinationId 5 and page 1 give
        // destinations/attractions/5.json?page=1.
        String url = getFullUrl(String.format(DESTINATIONS, "attractions/" + destinationId)
                + String.format("?page=%d", page));
        return new ObjectArrayRequest<DestinationPOIItem>(url, null, listener, errorListener,
        		DestinationPOIItem.class);
    }

    public static ObjectRequest<AttractionDetail> getAttractionRequest(long attractionId,
            Response.Listener<AttractionDetail> listener, ObjectRequest.RequestErrorListener<AttractionDetail> errorListener) {
        // The detail request shares the attractions/<id>.json path with the trip list below, which
        // differs only by its query string.
        String url = getFullUrl(String.format(ROOT_PATH, "attractions/" + attractionId));
        return new ObjectRequest<AttractionDetail>(url, null,
                listener, errorListener, AttractionDetail.class);
    }

    public static ObjectArrayRequest<AttractionPhoto> getAttractionPhotoListRequest(long attractionId, int page,
            ObjectArrayRequest.ObjectArrayListener<AttractionPhoto> listener,
            ObjectArrayRequest.RequestErrorListener<AttractionPhoto> errorListener) {
        // attractionId 3 and page 2 give attractions/photos/3.json?page=2.
        String url = getFullUrl(String.format(ROOT_PATH, "attractions/photos/" + attractionId)
                + String.format("?page=%d", page));
        return new ObjectArrayRequest<AttractionPhoto>(url, null,
                listener, errorListener, AttractionPhoto.class);
    }

    public static ObjectRequest<AttractionTripSummary> getAttractionTripListRequest(long attractionId, int page, String order,
            Response.Listener<AttractionTripSummary> listener,
            ObjectRequest.RequestErrorListener<AttractionTripSummary> errorListener) {
        // order is optional, and null omits that parameter entirely. Attraction 3, page 1 and
        // order "hot" give attractions/3.json?attraction_trips=true&page=1&order=hot. order is
        // appended without encoding, so it must already be URL-safe.
        String url = getFullUrl(String.format(ROOT_PATH, "attractions/" + attractionId)
                + "?attraction_trips=true&page="
                + page + (order == null ? "" : "&order=" + order));
        return new ObjectRequest<AttractionTripSummary>(url, null,
                listener, errorListener, AttractionTripSummary.class);
    }

    public static ObjectArrayRequest<DestinationPOIItem> getAttractionNearbyListRequest(long attractionId,
            ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationPOIItem> errorListener) {
        // Takes no page and asks for nearby points of interest by attraction id.
        String url = getFullUrl(String.format(ROOT_PATH, "attractions/nearby_pois/" + attractionId));
        return new ObjectArrayRequest<DestinationPOIItem>(url, null,
                listener, errorListener, DestinationPOIItem.class);
    }
    
    public static ObjectArrayRequest<DestinationPOIItem> getAttractionsListRequest(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<DestinationPOIItem> listener,
            ObjectArrayRequest.RequestErrorListener<DestinationPOIItem> errorListener) {
        // Uses ?all=true on destinations/attractions/<id> with no page, unlike
        // getAttractionListRequest, which pages through destinations/attractions/<id>.json.
        String url = getFullUrl(String.format(ROOT_PATH, "destinations/attractions/" + destinationId)+ "?all=true");
        return new ObjectArrayRequest<DestinationPOIItem>(url, null,
                listener, errorListener, DestinationPOIItem.class);
    }
    
    public static ObjectArrayRequest<WikiPageChild> search(long destinationId, String key,
            ObjectArrayRequest.ObjectArrayListener<WikiPageChild> listener,
            ObjectArrayRequest.RequestErrorListener<WikiPageChild> errorListener) {
    	// The search text goes under key q in a params map passed to the six-argument
    	// ObjectArrayRequest constructor. It is not formatted into the URL string here.
    	Map<String,String> params =new HashMap<String,String>();
    	params.put("q", key);
        String url = getFullUrl(String.format(WIKI, "destinations/search/" + destinationId));
        return new ObjectArrayRequest<WikiPageChild>(url, params, null, listener, errorListener,
        		WikiPageChild.class);
    }
    
    public static ObjectRequest<Chest> getDestinationChestRequest(long destinationId,
            Response.Listener<Chest> listener, ObjectRequest.RequestErrorListener<Chest> errorListener) {
        // Destination info box: id 4 gives wiki/destinations/infos/4.json, parsed as a single
        // Chest.
        String url = getFullUrl(String.format(WIKI, "destinations/infos/" + destinationId));
        return new ObjectRequest<Chest>(url, null,
                listener, errorListener, Chest.class);
    }
    
    public static ObjectArrayRequest<WikiPageChild> getPageByid(
    		long pageid,  ObjectArrayRequest.ObjectArrayListener<WikiPageChild> listener,
            ObjectArrayRequest.RequestErrorListener<WikiPageChild> errorListener) {
        // PAGES already contains wiki/, so pageid 12 gives wiki/pages/12.json. This is the same
        // URL getWikiPageRequest builds, but here the response is parsed as WikiPageChild.
        String url = getFullUrl(String.format(PAGES, pageid));
        return new ObjectArrayRequest<WikiPageChild>(url, null, listener, errorListener,
        		WikiPageChild.class);
    }
    /**
     * Builds the request and queues it in one step through sRequestFactory, returning the queued
     * request. text and contact are sent as params, and the call fails with a NullPointerException
     * if no factory has been injected.
     */
    public static
    Request<String> feedback(
    		String text, String contact, Response.Listener<String> listener,
    		Response.ErrorListener errorListener,String tag) {
    	Map<String,String> params =new HashMap<String,String>();
    	params.put("text", text);
    	params.put("contact", contact);
        String url = getFullUrl(String.format(ROOT_PATH, "feedbacks"));
        return sRequestFactory.addToRequestQueue(new StringRequest(url, params, listener, errorListener), tag);
    }
    
    /**
     * Translation endpoint outside the wiki API. It is never passed through getFullUrl.
     */
    private static final String TranslateUrl = "http://openapi.baidu.com/public/2.0/bmt/translate?client_id=YOUR_CLIENT_ID";
    
    /**
     * 翻译功能
     * @param srcText  请求翻译query
     * @param fromCode 表示源语言
     * @param toCode   表示目标语言
     * @param listener 成功监听器
     * @param errorListener 失败监听器
     */
    public static
    Request<String> getTranslationResult(String srcText,
    		String fromCode,String toCode,Response.Listener<String> listener,
    		Response.ErrorListener errorListener) {
    	Map<String,String> params =new HashMap<String,String>();
    	params.put("q", srcText);
    	params.put("from", fromCode);
    	params.put("to", toCode);
        // The system property wiki.translate.url overrides the endpoint. wiki.api.url has no
        // effect here.
        String url = System.getProperty("wiki.translate.url", TranslateUrl);
        // The fixed tag groups every pending translation request under one name.
        return sRequestFactory.addToRequestQueue(new StringRequest(url, params, listener, errorListener), "TranslationResult");
    }

    /**
     * 获取汇率信息
     */
    public static
    ObjectArrayRequest<ExchangesObject> getCurrencyExchanges(
    		ObjectArrayRequest.ObjectArrayListener<ExchangesObject> listener,
            ObjectArrayRequest.RequestErrorListener<ExchangesObject> errorListener){
    	// The path is given literally rather than through a template, and the four-argument form
    	// of the constructor passes null params.
    	String url = getFullUrl("currency_exchanges.json");
    	return new ObjectArrayRequest<ExchangesObject>(url,null,null,listener,errorListener,
    			ExchangesObject.class);
    }
    
    /**
     * 获取推荐商品列表
     */
    public static
    ObjectRequest<GoodsFeatured> getGoodsFeaturedRequest(
    		String stringParam,Response.Listener<GoodsFeatured> listener,
    		ObjectRequest.RequestErrorListener<GoodsFeatured> errorListener)
    {
    	// stringParam is appended raw after items.json?, so it must be an already-encoded query
    	// without a leading '?'. For example, "category=3" gives items.json?category=3.
    	String url = getFullUrl(ITEMSCATEGORY+stringParam);
    	return new ObjectRequest<GoodsFeatured>(url,null,listener,errorListener,GoodsFeatured.class);
    }
    
    /**
     * 获取商品详细信息
     */
    public static
    ObjectRequest<GoodsItem> getItems(long goodsID,Response.Listener<GoodsItem> listener,
    		ObjectRequest.RequestErrorListener<GoodsItem> errorListener)
    {
    	// goodsID 8 gives items/8.json.
    	String url = getFullUrl(String.format(ITEMS, goodsID));
    	return new ObjectRequest<GoodsItem>(url,null,listener,errorListener,GoodsItem.class);
    }
    
    
    
    /**
     * @param path
     *            API Path 地址
     * @return 完整的URL路径。
     */
    private static String getFullUrl(String path) {
        // The property is read on every call, so changing wiki.api.url at runtime affects every
        // URL built after the change.
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("wiki.api.url", BASE_URL)).append(path);
        return builder.toString();
    }

    public static Cache getCache() {
        // Returns the Volley cache of the injected factory's queue, so a factory must be injected
        // first.
        return sRequestFactory.getRequestQueue().getCache();
    }

    public static <T> Request<T> addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request gets a tag that Volley's
        // RequestQueue.cancelAll(tag) can match.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        return sRequestFactory.getRequestQueue().add(req);
    }

    /**
     * Charset for URLEncoder in encodeParameters. UTF-8 is guaranteed on every Java platform.
     */
    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public static String encodeParameters(String baseurl, Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        encodedParams.append(baseurl);
        encodedParams.append("?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

}
