package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * Stand-in for the Douyin open SDK: a hashtag in the title, at character {@code start}.
 */
public class HashtagTitleMarker {
    public String name;
    public int start;
}
