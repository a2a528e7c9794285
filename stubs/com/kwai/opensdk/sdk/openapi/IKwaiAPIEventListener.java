package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

/**
 * Stand-in for the Kwai open SDK: receives the answers to an open API's requests.
 */
public interface IKwaiAPIEventListener {
    void onRespResult(BaseResp resp);
}
