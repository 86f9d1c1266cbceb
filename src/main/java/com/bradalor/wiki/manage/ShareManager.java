/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, through the WeChat SDK,
 * and logs an analytics event for each attempt. shareToWechat sends only from inside the image
 * download callback, after the bytes decode to a bitmap, so a failed download or undecodable data
 * sends nothing. shareAppToWeChat uses the launcher icon instead and sends at once. Both shrink
 * the image to a 150 by 150 thumbnail before attaching it. getShareContent builds share text from
 * string resources, and the two support checks report whether WeChat or QQ is usable.
 */
package com.bradalor.wiki.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradalor.wiki.R;
import com.bradalor.wiki.offline.core.ImageDownloadClient;
import com.bradalor.wiki.utils.BitmapUtils;
import com.bradalor.wiki.utils.PackageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class ShareManager {

	public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_ID";

	public static void shareToWechat(final Activity activity, final String title,
			final String content, final String targetUrl, String imageUrl,
			final boolean timeLine) {
		// The event id encodes the target: share_wx_1 for the timeline and share_wx_0 for a chat.
		MobclickAgent.onEvent(activity, timeLine ? "share_wx_1" : "share_wx_0");
		final IWXAPI api;
		api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_KEY, true);
		api.registerApp(WECHAT_APP_KEY);

		try {
			ImageDownloadClient.downloadPhoto(imageUrl,
					new BinaryResponseCallback() {
						@Override
						public void onSuccess(byte[] imageData) {// 对下载的图片进行处理
							super.onSuccess(imageData);
							Bitmap loadedImage = BitmapUtils
									.bytes2Bitmap(imageData);
							if (loadedImage != null) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = targetUrl;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = title;
								msg.description = content;

								loadedImage = BitmapUtils.cropSquare(
										loadedImage, true);
								final int THUMB_SIZE = 150;
								Bitmap thumbBmp = Bitmap.createScaledBitmap(
										loadedImage, THUMB_SIZE, THUMB_SIZE,
										true);
								// createScaledBitmap can return its input unchanged when it is
								// already the target size, so the source is recycled only when a
								// separate thumbnail was made.
								if (loadedImage != null
										&& thumbBmp != loadedImage) {
									loadedImage.recycle();
								}

								msg.thumbData = BitmapUtils
										.compressToByteArrayByQuality(thumbBmp,
												30);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = String.valueOf(System
										.currentTimeMillis());
								req.message = msg;
								req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
										: SendMessageToWX.Req.WXSceneSession;

								api.sendReq(req);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void shareAppToWeChat(final Activity activity, final String title,
			final String content, final String targetUrl, String imageUrl,
			final boolean timeLine) {

		MobclickAgent.onEvent(activity, timeLine ? "share_wx_1" : "share_wx_0");
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_KEY, true);
		api.registerApp(WECHAT_APP_KEY);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		Bitmap launcherBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		final int THUMB_SIZE = 150;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(launcherBitmap,
				THUMB_SIZE, THUMB_SIZE, true);
		if (launcherBitmap != null && thumbBmp != launcherBitmap) {
			launcherBitmap.recycle();
		}

		msg.thumbData = BitmapUtils.compressToByteArrayByQuality(thumbBmp, 30);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

	}

	public static String getShareContent(Activity activity, String title,
			String author, int days, int photoCounts, boolean isWeibo,
			boolean isQQ) {
		// Example: isWeibo false and isQQ true formats share_content_trip with title, days and
		// photoCounts and appends nothing. Any share that is not for QQ gets share_content_postfix
		// appended.
		return String.format(activity.getString(isWeibo ? R.string.share_content_trip_weibo
				: R.string.share_content_trip), title, days, photoCounts)
				+ (isQQ ? ""
						: activity.getString(R.string.share_content_postfix));
	}

	public static boolean isWechatSupport(Activity activity) {
		final IWXAPI api;
		api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_KEY, true);
		api.registerApp(WECHAT_APP_KEY);

		// True only when WeChat is installed and the installed version supports the SDK API.
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	public static boolean isQQSupport(Activity activity) {
		// QQ is treated as usable based only on whether its package is available.
		return PackageUtils.isPackageAvailable(activity, "com.tencent.mobileqq");
	}
}
