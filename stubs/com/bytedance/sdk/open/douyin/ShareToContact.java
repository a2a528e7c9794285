package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

/**
 * Stand-in for the Douyin open SDK: the request to share to a Douyin contact (a web page, an
 * image or a micro app) and Douyin's answer to it.
 */
public class ShareToContact {
    public static class Request {
        public ContactHtmlObject htmlObject;
        public MediaContent mMediaContent;
        public String callerLocalEntry;
        public String mState;
    }

    public static class Response extends BaseResp {
        public String mState;
    }
}
