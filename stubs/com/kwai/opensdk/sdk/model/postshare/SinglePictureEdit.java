package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares one picture to the picture edit page.
 */
public class SinglePictureEdit {
    public static class Req extends PostShareReq {
    }
}
