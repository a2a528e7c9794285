package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

/**
 * Stand-in for the Kwai open SDK: receives the outcome of a Kwai login.
 */
public interface ILoginListener {
    void onSuccess(InternalResponse response);

    void onFailed(String state, int errorCode, String errorMsg);

    void onCancel();
}
