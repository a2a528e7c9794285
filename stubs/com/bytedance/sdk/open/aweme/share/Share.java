package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: the share request and Douyin's answer to it.
 */
public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        public boolean shareToPublish;
        public ArrayList<String> mHashTagList;
        public MicroAppInfo mMicroAppInfo;
        public Bundle extras;
        public String callerLocalEntry;
        public String mState;
        public String feature;
        public boolean newShare;
        public ShareParam shareParam;
        public int shareToType;
    }

    public static class Response extends BaseResp {
        public String state;
    }
}
