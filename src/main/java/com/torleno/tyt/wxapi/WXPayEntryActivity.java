/*
 * Inherits AbsWXPayCallbackActivity unchanged to receive WeChat payment callbacks through DCloud.
 */
package com.torleno.tyt.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
