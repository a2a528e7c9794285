package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares one video to the publish page.
 */
public class SingleVideoPublish {
    public static class Req extends PostShareReq {
    }
}
