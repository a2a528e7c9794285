package com.kwai.opensdk.sdk.model.postshare.plc;

/**
 * Stand-in for the Kwai open SDK: the mini-program card bound to a shared work.
 */
public class MiniProgramPlcBindInfo {
    public final String title;
    public final String appId;
    public final String path;

    public MiniProgramPlcBindInfo(String title, String appId, String path) {
        this.title = title;
        this.appId = appId;
        this.path = path;
    }
}
