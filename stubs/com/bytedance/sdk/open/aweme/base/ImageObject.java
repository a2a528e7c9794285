package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: images to share (file paths or content URIs).
 */
public class ImageObject {
    public ArrayList<String> mImagePaths;
}
