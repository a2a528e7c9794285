package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.os.Bundle;

import com.kwai.auth.KwaiAuthAPI;

/**
 * Stand-in for the Kwai open SDK: the exported Activity the Kwai app answers to. The answer
 * Intent carries the request's {@link #EXTRA_SESSION_ID}, {@link #EXTRA_ERROR_CODE} (0 success,
 * {@link #CODE_CANCEL} a cancelled login, else an error) and {@link #EXTRA_ERROR_MSG}; a login
 * answer also {@link #EXTRA_CODE} and {@link #EXTRA_STATE}. It goes to the waiting login
 * listener, or else to the open API's listeners, and the Activity finishes.
 */
public class KwaiEntryActivity extends Activity {
    public static final String EXTRA_SESSION_ID = "kwai_session_id";
    public static final String EXTRA_CALLER_PACKAGE = "kwai_caller_package";
    public static final String EXTRA_CALLER_ENTRY = "kwai_caller_entry";
    public static final String EXTRA_ERROR_CODE = "kwai_error_code";
    public static final String EXTRA_ERROR_MSG = "kwai_error_msg";
    public static final String EXTRA_CODE = "kwai_code";
    public static final String EXTRA_STATE = "kwai_state";
    /** Error code of a login the user cancelled. */
    public static final int CODE_CANCEL = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!KwaiAuthAPI.getInstance().onAnswer(getIntent())) {
            KwaiOpenAPI.onAnswer(getIntent());
        }
        finish();
    }
}
