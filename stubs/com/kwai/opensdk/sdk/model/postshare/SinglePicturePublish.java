package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares one picture to the publish page.
 */
public class SinglePicturePublish {
    public static class Req extends PostShareReq {
    }
}
