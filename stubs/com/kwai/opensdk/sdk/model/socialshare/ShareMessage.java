package com.kwai.opensdk.sdk.model.socialshare;

import android.content.Intent;

import com.kwai.opensdk.sdk.model.base.BaseReq;

/**
 * Stand-in for the Kwai open SDK: shares a message card through the Kwai app.
 */
public class ShareMessage {
    public static class Req extends BaseReq {
        public KwaiMediaMessage message;

        @Override
        public void writeTo(Intent intent) {
            super.writeTo(intent);
            if (message != null) {
                message.writeTo(intent);
            }
        }
    }
}
