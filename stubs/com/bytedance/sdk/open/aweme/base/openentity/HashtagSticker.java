package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * Stand-in for the Douyin open SDK: a hashtag sticker.
 */
public class HashtagSticker {
    public String name;
}
