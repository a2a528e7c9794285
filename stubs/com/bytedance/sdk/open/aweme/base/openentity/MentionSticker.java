package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * Stand-in for the Douyin open SDK: a sticker that mentions a user.
 */
public class MentionSticker {
    public String openId;
}
