// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): an API that answers that WeChat is
// installed and supports the open API, takes every sendReq (kept in sentRequests(), in order, for whoever checks
// what was sent) and never answers by itself. A response reaches the app as WeChat sends it: an intent to
// <package>.wxapi.WXEntryActivity whose extras are a BaseResp's toBundle; handleIntent gives it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here; the SDK uses it to decide whether to verify the installed
	 * WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Accepts any request, whereas the SDK returns false for a request that fails its
				// own argument check.
				synchronized (SENT) {
					SENT.add(req);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || extras.getInt(BaseResp.KEY_COMMAND_TYPE) != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					return false;
				}
				handler.onResp(new SendMessageToWX.Resp(extras));
				return true;
			}
		};
	}

	/** The requests sent so far through any API this factory made (a live list). */
	public static List<BaseReq> sentRequests() {
		return SENT;
	}
}
