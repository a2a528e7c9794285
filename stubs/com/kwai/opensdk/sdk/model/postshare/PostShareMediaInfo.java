package com.kwai.opensdk.sdk.model.postshare;

import java.util.ArrayList;

/**
 * Stand-in for the Kwai open SDK: the media of a share: file paths or content URIs, tags joined
 * by '#', and whether the Kwai app may not fall back to another page.
 */
public class PostShareMediaInfo {
    public ArrayList<String> mMultiMediaAssets;
    public String mTag;
    public boolean mDisableFallback;
}
