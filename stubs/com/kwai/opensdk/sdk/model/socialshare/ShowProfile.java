package com.kwai.opensdk.sdk.model.socialshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

/**
 * Stand-in for the Kwai open SDK: opens a user's profile page in the Kwai app.
 */
public class ShowProfile {
    public static class Req extends BaseReq {
        public String targetOpenId;

        @Override
        public void writeTo(Intent intent) {
            super.writeTo(intent);
            intent.putExtra("kwai_target_open_id", targetOpenId);
        }
    }
}
