package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares one video to the clip page.
 */
public class SingleVideoClip {
    public static class Req extends PostShareReq {
    }
}
