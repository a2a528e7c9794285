package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app SDK: the page that hosts modules and components. It gives the page's
 * Activity as its context and hands the events that components fire to the page's listener.
 */
public class UniSDKInstance {
    private static final Map<String, UniSDKInstance> INSTANCES = new HashMap<>();
    private static int nextId = 1;

    /**
     * What the page does with a component's event.
     */
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context context;
    private final String instanceId;
    private EventListener eventListener;

    public UniSDKInstance(Context context) {
        this.context = context;
        synchronized (INSTANCES) {
            this.instanceId = String.valueOf(nextId++);
            INSTANCES.put(instanceId, this);
        }
    }

    public static UniSDKInstance getInstance(String instanceId) {
        synchronized (INSTANCES) {
            return INSTANCES.get(instanceId);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.onEvent(type, params);
        }
    }
}
