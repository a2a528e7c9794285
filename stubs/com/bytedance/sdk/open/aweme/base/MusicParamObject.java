package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK: the music a share starts with, from {@code start} (ms).
 */
public class MusicParamObject {
    public String musicId;
    public int start;
}
