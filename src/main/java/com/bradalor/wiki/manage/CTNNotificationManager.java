/*
 * Holds one shared wrapper around the system notification service and posts, replaces and cancels
 * notifications through it. init must run first with a Context; until it succeeds every method
 * quietly does nothing, because each checks the stored manager (and the download builder also the
 * Context) before acting. createDownloadNotification builds a notification that opens the offline
 * browsing screen and picks its clear behavior from the download state. The other methods pass ids
 * straight to the system service.
 */
package com.bradalor.wiki.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bradalor.wiki.R;
import com.bradalor.wiki.offline.MyOfflineBrowsingActivity_;
import com.bradalor.wiki.offline.WikiDownloadAgent;

public class CTNNotificationManager {
	private NotificationManager mNotificationManager;
	private static CTNNotificationManager instance = null;

	/**
	 * 私有构造方法
	 */
	private CTNNotificationManager() {

	}

	/**
	 * 单例获取方法
	 * 
	 * @return
	 */
	public static CTNNotificationManager getInstance() {
		// The instance is built on the first call, and the same object is returned on every later
		// call.
		if (instance == null) {
			instance = new CTNNotificationManager();
		}

		return instance;
	}

	private Context mContext;
	public void init(Context context){
		// Exceptions are swallowed: on a first call a failed lookup leaves the manager null, so
		// later calls do nothing, and a null context skips the lookup with the same result.
		try{
			mContext = context;
			if (mContext != null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			}catch (Exception e) {
			}
	}
	
	public void createDownloadNotification(long notificationid,String ticker,String title,String content, String type, int state){
		if (mContext != null && mNotificationManager != null) {
	        Intent downloadListIntent = new Intent(mContext, MyOfflineBrowsingActivity_.class);
	        downloadListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Every download notification uses request code 1 with FLAG_UPDATE_CURRENT, so they
	        // share one PendingIntent that opens the offline browsing screen in a new task.
	        PendingIntent pIntent = PendingIntent.getActivity(mContext, 1, downloadListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Notification notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher)
	        		.setTicker(ticker).setContentTitle(title).setContentText(content).setContentIntent(pIntent).build();
	        // The start and processing states pin the notification so it cannot be swiped away. The
	        // complete and failed states let a tap dismiss it. Any other value sets neither flag.
	        switch (state){
	          case WikiDownloadAgent.MESSAGE_DOWNLOAD_START:
	        	  notification.flags |= Notification.FLAG_NO_CLEAR;
	        	  break;
	          case WikiDownloadAgent.MESSAGE_DOWNLOAD_PROCESSING:
	        	  notification.flags |= Notification.FLAG_NO_CLEAR;
	        	  break;
	          case WikiDownloadAgent.MESSAGE_DOWNLOAD_COMPLETE:
	        	  notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        	  break;
	          case WikiDownloadAgent.MESSAGE_DOWNLOAD_FAILED:
	        	  notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        	  break;
	          default:
	        	  break;
	                }
	        // The long id is narrowed to int, keeping its low 32 bits: 4294967297L posts as id 1,
	        // so it replaces whatever notification is already shown under id 1.
	        mNotificationManager.notify((int) notificationid, notification);
			}
	}

	/**
	 * 发出Notification
	 * 
	 * @param notificationID
	 * @param notification
	 */
	public void notifyNotification(int notificationID, Notification notification) {
		if (mNotificationManager != null && notification != null) {
			mNotificationManager.notify(notificationID, notification);
		}
	}

	/**
	 * 更新Notification
	 * 
	 * @param notificationID
	 * @param notification
	 */
	public void updateNotification(int notificationID, Notification notification) {
		// Identical to notifyNotification; posting under an id that is already shown replaces that
		// notification in place.
		if (mNotificationManager != null && notification != null) {
			mNotificationManager.notify(notificationID, notification);
		}
	}

	/**
	 * 取消Notification
	 * 
	 * @param notificationID
	 */
	public void cancelNotification(int notificationID) {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(notificationID);
		}
	}

	/**
	 * 取消所有的Notification
	 */
	public void cancelAllNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

}
