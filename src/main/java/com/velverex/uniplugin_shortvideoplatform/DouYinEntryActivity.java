package com.velverex.uniplugin_shortvideoplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

/**
 * 抖音回调入口: Douyin sends its answers here (callerLocalEntry). The answer is handed to the
 * module, which reports it through the JS callback, and the page closes.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK reports an answer to onResp and an Intent without one to onErrorIntent; the page
		// shows nothing and closes straight after.
		DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Static, so the answer reaches the module without a reference to this Activity.
		ShortvideoplatformModule.onResponse(resp);
	}

	@Override
	public void onErrorIntent(Intent intent) {
		// An Intent without an answer has nothing to report.
	}
}
