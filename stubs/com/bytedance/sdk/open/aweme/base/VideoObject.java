package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: videos to share (file paths or content URIs).
 */
public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
