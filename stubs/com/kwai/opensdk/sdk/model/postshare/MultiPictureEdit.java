package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares several pictures to the picture edit page.
 */
public class MultiPictureEdit {
    public static class Req extends PostShareReq {
    }
}
