package com.kwai.opensdk.sdk.model.base;

import android.content.Intent;

/**
 * Stand-in for the Kwai open SDK: what every open API request carries. Each request is the
 * nested class {@code X.Req}, and X's simple name is the command the Kwai app is asked to run.
 */
public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    private String[] platformArray;

    /**
     * The platforms ("kwai_app", "nebula_app") that may serve the request, in order of choice.
     */
    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray;
    }

    public String[] getPlatformArray() {
        return platformArray;
    }

    /**
     * Puts the request into the Intent that starts the Kwai app.
     */
    public void writeTo(Intent intent) {
        intent.putExtra("kwai_command", getClass().getEnclosingClass().getSimpleName());
        intent.putExtra("kwai_transaction", transaction);
        intent.putExtra("kwai_session_id", sessionId);
    }
}
