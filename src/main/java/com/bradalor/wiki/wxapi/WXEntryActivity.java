/*
 * Receives WeChat's callbacks in an activity that shows nothing. onCreate and onNewIntent hand
 * each intent to the WeChat API, which calls back onReq or onResp, and both callbacks finish the
 * activity. The API object is created once in onCreate and reused for later intents.
 */
package com.bradalor.wiki.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.bradalor.wiki.DestinationListActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.manage.ShareManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The entry WeChat calls back with the result of a share sent by ShareManager. A successful share
 * is announced with the local broadcast DestinationListActivity.ACTION_SHARE_FINISHED, which
 * unlocks the guide picked in the lock popup; any other result unlocks nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareManager.WECHAT_APP_KEY, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent being handled when the
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests that start in WeChat are not acted on; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// A local broadcast reaches only receivers registered in this app's process.
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					new Intent(DestinationListActivity.ACTION_SHARE_FINISHED));
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
