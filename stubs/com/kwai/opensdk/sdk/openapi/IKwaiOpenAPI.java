package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;

/**
 * Stand-in for the Kwai open SDK: the open API (share, message, profile requests).
 */
public interface IKwaiOpenAPI {
    void setOpenSdkConfig(OpenSdkConfig config);

    void addKwaiAPIEventListerer(IKwaiAPIEventListener listener);

    void removeKwaiAPIEventListerer();

    String getOpenAPISessionId();

    boolean isAppSupportUri(Context context, BaseReq req);

    boolean isAppSupportEditMultiPicture(Context context, BaseReq req);

    void sendReq(BaseReq req, Activity activity);
}
