package com.kwai.opensdk.sdk.model.postshare;

/**
 * Stand-in for the Kwai open SDK: shares pictures and videos to the AI cut page.
 */
public class AICutMedias {
    public static class Req extends PostShareReq {
    }
}
