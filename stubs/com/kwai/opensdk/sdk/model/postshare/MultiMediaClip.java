package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares pictures and videos to the clip page.
 */
public class MultiMediaClip {
    public static class Req extends PostShareReq {
    }
}
