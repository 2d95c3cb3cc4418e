/*
 * Relays WeChat's payment result inside the app. onCreate passes the launching intent to the
 * WeChat API, which calls back onResp. A pay response becomes a com.weixin.pay broadcast with its
 * errCode under weixinpaycode, and other requests and responses are dropped. The activity finishes
 * at once without showing anything.
 */
package com.galdatec.merchants.center.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：微信支付完成后打开此页，把结果码以 com.weixin.pay 广播（weixinpaycode）交给发起支付的网页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.weixin.pay");
            intent.putExtra("weixinpaycode", resp.errCode);
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
