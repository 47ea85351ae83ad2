/*
 * Adds a payment callback activity whose behaviour all comes from its superclass.
 */
package com.jalvinor.makeup.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {}
