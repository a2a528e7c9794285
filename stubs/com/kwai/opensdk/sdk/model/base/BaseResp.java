package com.kwai.opensdk.sdk.model.base;

/**
 * Stand-in for the Kwai open SDK: the answer to an open API request (errorCode 0 is success).
 */
public class BaseResp {
    public final int errorCode;
    public final String errorMsg;

    public BaseResp(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
