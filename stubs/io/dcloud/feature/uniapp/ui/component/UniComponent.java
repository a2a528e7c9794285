package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the uni-app SDK: the base of a native component. The host builds its view through
 * initComponentHostView and receives its events through the page instance.
 */
public class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.mUniSDKInstance = instance;
    }

    /**
     * The component's view; a component that shows one overrides this.
     */
    protected T initComponentHostView(Context context) {
        return null;
    }

    public T createView() {
        mHost = initComponentHostView(mUniSDKInstance.getContext());
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(type, params);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
