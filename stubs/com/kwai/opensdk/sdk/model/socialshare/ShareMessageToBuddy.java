package com.kwai.opensdk.sdk.model.socialshare;

import android.content.Intent;

/**
 * Stand-in for the Kwai open SDK: sends a message card from the authorized user (openId) to one
 * friend (targetOpenId).
 */
public class ShareMessageToBuddy {
    public static class Req extends ShareMessage.Req {
        public String openId;
        public String targetOpenId;

        @Override
        public void writeTo(Intent intent) {
            super.writeTo(intent);
            intent.putExtra("kwai_open_id", openId);
            intent.putExtra("kwai_target_open_id", targetOpenId);
        }
    }
}
