/*
 * Checks how SonWebViewActivityA handles payment requests made from its page, and how it handles
 * WeChat's payment answer. Alipay and WeChat pay requests are fed in as intercepted URLs on a
 * separate thread via request(). WeChat's answer is replayed through the WeChat SDK's own message
 * channel into WXPayEntryActivity. On a failed payment the page shows a toast. On a successful one
 * the page's webcache folder is removed.
 */
package com.galdatec.merchants.center.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.galdatec.merchants.center.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments in a child web view (SonWebViewActivityA): the page's pay addresses, and WeChat's answer. */
public class WebShellPaymentTest extends WebShellTestBase {

    private static SonWebViewActivityA orderPage() {
        return open(SonWebViewActivityA.class, new Intent().putExtra("url", "https://web.merchant.example/order.html"));
    }

    /** WeChat returns to the app as its SDK does: an intent for <package>.wxapi.WXPayEntryActivity. */
    private void weChatAnswers(int errCode) {
        // Builds the response as the SDK serialises it into a bundle. The token key marks the
        // bundle as a message, so the entry activity accepts it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201410272009395522657a690389285100";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // A context that reports WeChat's package name, so the message is sent as coming from
        // WeChat rather than from this app.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // The entry activity must finish straight away; the looper is then idled so that the work
        // it posted for the order page runs.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alipayAnswersNotPaid() throws Exception {
        SonWebViewActivityA page = orderPage();
        request(page, "https://web.merchant.example/alipay?alipay://alipayclient&orderStr=app_id%3D2016&biz_content%3D%7B%7D&sign=abc");
        waitForToast("支付失败");
        // A failed Alipay payment must not reload the page.
        assertEquals(0, shadowOf(web(page)).getReloadInvocations());
    }

    @Test
    public void weChatPayFindsNoWeChatApp() throws Exception {
        SonWebViewActivityA page = orderPage();
        // The log is cleared so that only lines from this request are searched.
        ShadowLog.clear();
        request(page, "https://wmtest.merchant.example/wexin?prepay_id=wx201410272009395522657a690389285100&package=Sign=WXPay"
                + "&appid=YOUR_WECHAT_APP_ID&noncestr=5K8264ILTKCH16CQ2502SI8ZNMTM67VS&partnerid=1900000109"
                + "&sign=C380BEC2BFD727A4B6845133519F3AD6&timestamp=1412000000");
        ShadowLooper.idleMainLooper();
        // the SDK got the request and found no WeChat to send it to; nothing else opens
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatResultReachesThePage() {
        SonWebViewActivityA page = orderPage();
        // not paid (the user cancelled in WeChat): told so, and no map chooser follows
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        later(500);
        assertEquals("支付失败", toast());

        // paid: the page's web cache is cleared
        File cache = new File(page.getFilesDir(), "webcache");
        // mkdirs must create the folder now; otherwise the later assertFalse could not show that
        // the folder was deleted.
        assertTrue(cache.mkdirs());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // The successful answer deletes the folder during weChatAnswers' final looper idle, so no
        // wait is needed.
        assertFalse(cache.exists());
    }
}
