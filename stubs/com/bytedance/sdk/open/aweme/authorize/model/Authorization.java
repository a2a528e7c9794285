package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Stand-in for the Douyin open SDK: the authorization request and Douyin's answer to it.
 */
public class Authorization {
    public static class Request {
        /** Comma-separated scopes asked for. */
        public String scope;
        public String state;
        public String callerLocalEntry;
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String grantedPermissions;
        public String state;

        public boolean isSuccess() {
            return errorCode == 0;
        }
    }
}
