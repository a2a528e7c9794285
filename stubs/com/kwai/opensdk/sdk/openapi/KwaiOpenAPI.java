package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.utils.AppPackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kwai open SDK: sends requests to the first usable Kwai app of the request's
 * platforms (see {@link AppPackageUtil}) as an Intent with action {@link #ACTION_REQUEST}. The
 * app answers through {@link KwaiEntryActivity}, routed back by this API's session id. Without a
 * usable app, every listener gets a {@link BaseResp} with {@link AppPackageUtil#APP_NOT_INSTALLED}
 * or {@link AppPackageUtil#APP_NOT_SUPPORTED}, after the market page when the config asks.
 */
public class KwaiOpenAPI implements IKwaiOpenAPI {
    /** Action of the Intent that starts the Kwai app (with the app's package set). */
    public static final String ACTION_REQUEST = "com.kwai.opensdk.action.REQUEST";

    /** APIs waiting for answers, by session id. */
    private static final Map<String, KwaiOpenAPI> WAITING = new HashMap<>();

    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config = new OpenSdkConfig.Builder().build();

    public KwaiOpenAPI(Context context) {
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeKwaiAPIEventListerer() {
        listeners.clear();
        synchronized (WAITING) {
            WAITING.remove(sessionId);
        }
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean isAppSupportUri(Context context, BaseReq req) {
        return AppPackageUtil.chooseApp(context, req.getPlatformArray()).status == AppPackageUtil.APP_OK;
    }

    @Override
    public boolean isAppSupportEditMultiPicture(Context context, BaseReq req) {
        return AppPackageUtil.chooseApp(context, req.getPlatformArray()).status == AppPackageUtil.APP_OK;
    }

    @Override
    public void sendReq(BaseReq req, Activity activity) {
        AppPackageUtil.Choice app = AppPackageUtil.chooseApp(activity, req.getPlatformArray());
        if (app.status != AppPackageUtil.APP_OK) {
            boolean toMarket = app.status == AppPackageUtil.APP_NOT_INSTALLED
                    ? config.isGoToMargetAppNotInstall() : config.isGoToMargetAppVersionNotSupport();
            if (toMarket) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
                } catch (ActivityNotFoundException e) {
                    // No market app on the device: the listeners still get the error below.
                }
            }
            deliver(new BaseResp(app.status, app.message()));
            return;
        }
        synchronized (WAITING) {
            WAITING.put(sessionId, this);
        }
        Intent intent = new Intent(ACTION_REQUEST).setPackage(app.packageName);
        req.writeTo(intent);
        intent.putExtra(KwaiEntryActivity.EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putExtra(KwaiEntryActivity.EXTRA_CALLER_ENTRY, KwaiEntryActivity.class.getName());
        if (config.isSetNewTaskFlag()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (config.isSetClearTaskFlag()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Hands the Kwai app's answer to the listeners of the API whose session id it carries.
     */
    static void onAnswer(Intent answer) {
        KwaiOpenAPI api;
        synchronized (WAITING) {
            api = WAITING.get(answer.getStringExtra(KwaiEntryActivity.EXTRA_SESSION_ID));
        }
        if (api != null) {
            api.deliver(new BaseResp(answer.getIntExtra(KwaiEntryActivity.EXTRA_ERROR_CODE, 0),
                    answer.getStringExtra(KwaiEntryActivity.EXTRA_ERROR_MSG)));
        }
    }

    private void deliver(BaseResp resp) {
        for (IKwaiAPIEventListener listener : new ArrayList<>(listeners)) {
            listener.onRespResult(resp);
        }
    }
}
