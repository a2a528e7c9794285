package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * Stand-in for the Douyin open SDK: a place sticker.
 */
public class PoiSticker {
    public String poiId;
}
