package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares one video to the video edit page.
 */
public class SingleVideoEdit {
    public static class Req extends PostShareReq {
    }
}
