package com.kwai.auth;

import android.app.Activity;
import android.content.Intent;

import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.kwai.opensdk.sdk.openapi.KwaiEntryActivity;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.utils.AppPackageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kwai open SDK: Kwai login. The request goes to the first usable Kwai app of
 * its platforms as a "Login" command; the answer comes back through {@link KwaiEntryActivity}
 * to the listener waiting under the request's session id.
 */
public class KwaiAuthAPI {
    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();

    private final Map<String, ILoginListener> waiting = new HashMap<>();

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the Kwai app's login, or calls onFailed with {@link AppPackageUtil#APP_NOT_INSTALLED}
     * or {@link AppPackageUtil#APP_NOT_SUPPORTED} when no usable app is there.
     */
    public void sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        AppPackageUtil.Choice app = AppPackageUtil.chooseApp(activity, request.getPlatformArray());
        if (app.status != AppPackageUtil.APP_OK) {
            listener.onFailed(request.getState(), app.status, app.message());
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        synchronized (waiting) {
            waiting.put(sessionId, listener);
        }
        Intent intent = new Intent(KwaiOpenAPI.ACTION_REQUEST).setPackage(app.packageName)
                .putExtra("kwai_command", "Login")
                .putExtra(KwaiEntryActivity.EXTRA_SESSION_ID, sessionId)
                .putExtra(KwaiEntryActivity.EXTRA_STATE, request.getState())
                .putExtra("kwai_auth_mode", request.getAuthMode())
                .putExtra("kwai_login_type", request.getLoginType())
                .putExtra(KwaiEntryActivity.EXTRA_CALLER_PACKAGE, activity.getPackageName())
                .putExtra(KwaiEntryActivity.EXTRA_CALLER_ENTRY, KwaiEntryActivity.class.getName());
        activity.startActivity(intent);
    }

    /**
     * Hands a login answer to its waiting listener; false when the answer is not a login's.
     */
    public boolean onAnswer(Intent answer) {
        ILoginListener listener;
        synchronized (waiting) {
            listener = waiting.remove(answer.getStringExtra(KwaiEntryActivity.EXTRA_SESSION_ID));
        }
        if (listener == null) {
            return false;
        }
        int errorCode = answer.getIntExtra(KwaiEntryActivity.EXTRA_ERROR_CODE, 0);
        String state = answer.getStringExtra(KwaiEntryActivity.EXTRA_STATE);
        String errorMsg = answer.getStringExtra(KwaiEntryActivity.EXTRA_ERROR_MSG);
        if (errorCode == 0) {
            listener.onSuccess(new InternalResponse(answer.getStringExtra(KwaiEntryActivity.EXTRA_CODE), state, errorMsg));
        } else if (errorCode == KwaiEntryActivity.CODE_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFailed(state, errorCode, errorMsg);
        }
        return true;
    }
}
