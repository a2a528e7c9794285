/*
 * Hooks into DCloud's WeChat callback handling by inheriting AbsWXCallbackActivity unchanged.
 */
package com.torleno.tyt.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
