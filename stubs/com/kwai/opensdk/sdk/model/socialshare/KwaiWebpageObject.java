package com.kwai.opensdk.sdk.model.socialshare;

/**
 * Stand-in for the Kwai open SDK: a web page shared in a message.
 */
public class KwaiWebpageObject {
    public String webpageUrl;
}
