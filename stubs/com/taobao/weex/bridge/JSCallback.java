package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app SDK: hands a result back to the JS caller.
 */
public interface JSCallback {
    /**
     * Weex's JSCallback also has invokeAndKeepAlive, which keeps the callback alive for later
     * calls; this stub offers only invoke.
     */
    void invoke(Object data);
}
