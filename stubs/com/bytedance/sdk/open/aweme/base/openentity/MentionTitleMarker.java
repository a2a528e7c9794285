package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * Stand-in for the Douyin open SDK: a mentioned user in the title, at character {@code start}.
 */
public class MentionTitleMarker {
    public String openId;
    public int start;
}
