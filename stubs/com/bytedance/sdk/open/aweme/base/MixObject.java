package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: images and videos mixed in one share.
 */
public class MixObject {
    public ArrayList<String> mMediaPaths;
}
