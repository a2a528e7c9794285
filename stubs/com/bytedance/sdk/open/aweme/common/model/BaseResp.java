package com.bytedance.sdk.open.aweme.common.model;

/**
 * Stand-in for the Douyin open SDK: what every answer from Douyin carries (0 means success).
 */
public class BaseResp {
    public int errorCode;
    public String errorMsg;
}
