/*
 * Each time a broadcast arrives, it checks for new wiki content by comparing a fresh destination
 * category list with the copy in the request cache. onReceive parses the cached copy into
 * oldDataList. Only if that copy is not empty does it queue a new request. The response callback
 * passes both lists to handleData, which posts one notification for each new destination and for
 * each new child of a destination that already existed. Because oldDataList is filled before the
 * request is queued, it is ready when the response arrives.
 */
package com.bradalor.wiki.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradalor.wiki.MainActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.RequestFactory;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.preferences.MyPref_;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;

@EReceiver
public class LocalMsgBroadcastReceiver extends BroadcastReceiver{
	List<DestinationCategory> newDataList;
	List<DestinationCategory> oldDataList;
	Context mContext;
	@Pref MyPref_ pref;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// Creates the request factory if none exists yet, so the category request below can be
		// built.
		if (WikiClient.getRequestFactory() == null) {
			WikiClient.injectRequestFactory(new RequestFactory(context));
		}
		
		ObjectArrayRequest<DestinationCategory> request = WikiClient
				.getDestinationCategoriesRequest(new ObjectArrayRequest.ObjectArrayListener<DestinationCategory>() {

					@Override
					public void onResponse(List<DestinationCategory> response) {
						newDataList = response;

						// A null or empty response leaves nothing to compare, so no notifications
						// are posted.
						if(newDataList == null || newDataList.size() == 0){
							return;
						}
						handleData(newDataList,oldDataList);
					}
				}, new ObjectArrayRequest.RequestErrorListener<DestinationCategory>() {

					// Failures are ignored; the broadcast then produces no notification.
					@Override
					public void onRequestError(VolleyError error, boolean cacheDelivered) {

					}
				});
		
		// only ask for new categories when an older list is cached to compare against
		if (request != null && request.getMethod() == Request.Method.GET) {
			// The cache entry shares the request's cache key; its bytes are decoded as UTF-8,
			// parsed as a JSON array, and turned into the request's entity type.
			if (WikiClient.getCache().get(request.getCacheKey()) != null) {
				Cache.Entry cache = WikiClient.getCache().get(request.getCacheKey());
				
				try {
					String data = new String(cache.data, "UTF-8");
					JSONArray json;
					try {
						json = new JSONArray(data);
						oldDataList = GsonHelper
								.jsonArrayToTypeList(json, request.getEntityClass());
						if (oldDataList != null && oldDataList.size() > 0) {
							// The request is queued only when the cached list is not empty, so
							// handleData always receives a non-null old list.
							WikiClient.addToRequestQueue(request, "get new  category");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Flattens both category lists into destinations and matches them by id. A matched destination
	 * has its child ids compared, but only when both child lists are non-null. Example: old
	 * destination 5 has children {1, 2}; the new list has destination 5 with {1, 2, 3} plus
	 * destination 9. Two notifications follow, for child 3 and for destination 9. Notifications
	 * use the destination id as their id, so several new children of one destination replace each
	 * other.
	 */
	protected synchronized void handleData(List<DestinationCategory> newList, List<DestinationCategory> oldList) {
		List<Destination> newDestinationList = new ArrayList<Destination>();
		for(int i = 0; i < newList.size(); i++){
			DestinationCategory dc = newList.get(i);
			if(dc != null && dc.getDestinations() != null){
				newDestinationList.addAll(dc.getDestinations());
			}
		}
		List<Destination> oldDestinationList = new ArrayList<Destination>();
		for(int i = 0; i < oldList.size(); i++){
			DestinationCategory dc = oldList.get(i);
			if(dc != null && dc.getDestinations() != null){
				oldDestinationList.addAll(dc.getDestinations());
			}
		}
		for (Destination destination : newDestinationList) {
			boolean foundDestinationItem = false;
			for(Destination oldDestination : oldDestinationList){
				if(destination.getId() == oldDestination.getId()){
					foundDestinationItem = true;
					List<DestinationChild> children = destination.getChildren();
					List<DestinationChild> oldChildren = oldDestination.getChildren();
					if(children != null && oldChildren != null){
						for(DestinationChild child : children){
							
							boolean foundItem = false;
							for(DestinationChild oldChild : oldChildren){
								if(oldChild.getId() == child.getId()){
									foundItem = true;
									break;
								}
							}
							if(!foundItem){
								String nameZhCn = child.getNameZhCn();
								createNotification(mContext, nameZhCn+"攻略发布！",destination.getId());

							}
						}
					}
					
					
					// Ids are treated as unique, so the search stops at the first old destination
					// with the same id.
					break;
				}
				
			}
			if(!foundDestinationItem){
				String nameZhCn = destination.getNameZhCn();
				createNotification(mContext, nameZhCn+"攻略发布！",destination.getId());

			}

		}
		

	}

	void compareTwoDestinationChild(Destination one, Destination two){
		
	}
	
	/**
	 * Does nothing when context is null. Tapping the notification opens MainActivity_ with the
	 * destination id and the "destinationlist" page type. The id, cast to int, is the request
	 * code, so each destination gets its own PendingIntent. FLAG_UPDATE_CURRENT puts the latest
	 * extras into that PendingIntent.
	 */
	void createNotification(Context context, String title, long id){
		if(context != null){
					Intent intent = new Intent(context, MainActivity_.class);
					intent.putExtra("destinationid", id);
					intent.putExtra("sub_page_type", "destinationlist");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification n  = new NotificationCompat.Builder(context)
				        .setSmallIcon(R.drawable.ic_launcher)
				        .setContentIntent(pendingIntent)
				        .setAutoCancel(true)
				        .setContentTitle(title)
				        .setContentText("2015年旅游必看秘笈").getNotification();
							                                     
					NotificationManager nm =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					nm.notify( (int) id, n);
		}
	}
}
