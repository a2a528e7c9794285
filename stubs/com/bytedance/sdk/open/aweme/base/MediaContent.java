package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK: what a share carries, an ImageObject, VideoObject, MixObject
 * or MicroAppObject.
 */
public class MediaContent {
    public Object mMediaObject;

    public MediaContent() {
    }

    public MediaContent(MicroAppObject microApp) {
        mMediaObject = microApp;
    }
}
