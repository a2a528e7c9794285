package com.bytedance.sdk.open.aweme.base.openentity.permission;

/**
 * Stand-in for the Douyin open SDK: who may see the published video.
 */
public enum PrivateStatus {
    Public, Private, Friends
}
