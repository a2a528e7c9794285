package com.bytedance.sdk.open.aweme.base;

/**
 * Stand-in for the Douyin open SDK: a micro app card shared to a contact.
 */
public class MicroAppObject {
    public String appId;
    public String title;
    public String imageId;
    public String path;
    public String query;
}
