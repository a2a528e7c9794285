package com.bytedance.sdk.open.douyin.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: the request to open Douyin's capture page and Douyin's answer.
 */
public class OpenRecord {
    public static class Request {
        public String mState;
        public ArrayList<String> mHashTagList;
        public MicroAppInfo mMicroAppInfo;
        public Bundle extras;
        public ShareParam shareParam;
        public String callerLocalEntry;
    }

    public static class Response extends BaseResp {
        public String state;
    }
}
