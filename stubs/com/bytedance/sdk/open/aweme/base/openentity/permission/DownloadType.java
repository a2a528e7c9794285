package com.bytedance.sdk.open.aweme.base.openentity.permission;

/**
 * Stand-in for the Douyin open SDK: whether others may download the published video.
 */
public enum DownloadType {
    AllowDownload, DenyDownload
}
