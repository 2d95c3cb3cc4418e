/*
 * Stand-in for the Alipay SDK (PayTask): a billing stand-in that never pays. payV2 answers every
 * order with resultStatus "6001" (not paid), a memo saying so and an empty result, and contacts
 * no payment service. Written from the app's calls (SonWebViewActivityA); not the vendor's code.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付：此版本不能使用支付宝付款");
        result.put("result", "");
        return result;
    }
}
