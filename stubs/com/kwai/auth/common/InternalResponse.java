package com.kwai.auth.common;

/**
 * Stand-in for the Kwai open SDK: a successful login's answer: the authorization code, the
 * request's state and the app's message.
 */
public class InternalResponse {
    private final String code;
    private final String state;
    private final String errorMsg;

    public InternalResponse(String code, String state, String errorMsg) {
        this.code = code;
        this.state = state;
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
