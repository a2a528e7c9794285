package com.kwai.opensdk.sdk.model.postshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.postshare.plc.MiniProgramPlcBindInfo;

/**
 * Stand-in for the Kwai open SDK: a request that shares media to one of the Kwai app's
 * publish, edit or clip pages, with an optional mini-program card.
 */
public abstract class PostShareReq extends BaseReq {
    public PostShareMediaInfo mediaInfo;
    public MiniProgramPlcBindInfo mPlcBindInfo;

    @Override
    public void writeTo(Intent intent) {
        super.writeTo(intent);
        if (mediaInfo != null) {
            intent.putStringArrayListExtra("kwai_media_assets", mediaInfo.mMultiMediaAssets);
            intent.putExtra("kwai_tag", mediaInfo.mTag);
            intent.putExtra("kwai_disable_fallback", mediaInfo.mDisableFallback);
        }
        if (mPlcBindInfo != null) {
            intent.putExtra("kwai_plc_title", mPlcBindInfo.title);
            intent.putExtra("kwai_plc_app_id", mPlcBindInfo.appId);
            intent.putExtra("kwai_plc_path", mPlcBindInfo.path);
        }
    }
}
