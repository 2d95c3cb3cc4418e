/*
 * Tests the withdrawal form, opened with a balance extra of 1288.50 in the way the balance screen
 * passes it. fill() types the name, amount and remark and presses the button. A successful
 * withdrawal must finish the form, appear first in the records list and lower the home screen's
 * balance. Each local check stops the request before anything is stored, and a refusal from the
 * server keeps the form open.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawMoneyActivityTest extends ScreenTestBase {

    /** The withdrawal screen as the balance screen opens it. */
    private static DrawMoneyActivity openDrawMoney() {
        signIn();
        // The yue extra is the balance the form shows and checks amounts against. It is passed as
        // a string.
        return open(DrawMoneyActivity.class, new Intent().putExtra("yue", "1288.50"));
    }

    private static void fill(DrawMoneyActivity draw, String name, String money, String remark) {
        type(draw, R.id.ed_name, name);
        type(draw, R.id.ed_howmuch, money);
        type(draw, R.id.ed_bz, remark);
        click(draw, R.id.btn);
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndIsListed() {
        DrawMoneyActivity draw = openDrawMoney();
        fill(draw, "张三", "100", "六月下旬结算");
        waitForToast("申请提现成功！");
        assertTrue(draw.isFinishing());

        DrawMoneyRecodeActivity records = open(DrawMoneyRecodeActivity.class);
        ListView list = records.findViewById(R.id.listview);
        waitFor("records", () -> list.getAdapter().getCount() == 4);
        layOut(list);
        // The new record comes first in the list, with its amount of 100 shown to two decimals.
        assertEquals("¥ 100.00", rowText(list, 0, R.id.yue));
        assertEquals("审核中", rowText(list, 0, R.id.status));
        assertEquals("六月下旬结算", rowText(list, 0, R.id.bz));

        HomeActivity home = open(HomeActivity.class);
        // 1288.50 minus the 100 withdrawn gives the 1188.50 expected on the home screen.
        waitFor("balance", () -> "1188.50".equals(text(home, R.id.yue)));
    }

    @Test
    public void eachCheckIsShownBeforeSendingAndTheServersRefusalToo() {
        DrawMoneyActivity draw = openDrawMoney();
        assertEquals("当前余额: 1288.50", text(draw, R.id.te_yue));
        fill(draw, " ", "100", "结算");
        assertEquals("真实姓名不能为空！", toast());
        fill(draw, "张三", "", "结算");
        assertEquals("提现金额不能为空！", toast());
        fill(draw, "张三", "abc", "结算");
        assertEquals("提现金额格式不正确！", toast());
        // 1288.51 is one cent above the balance handed in, the smallest amount the greater-than
        // check refuses.
        fill(draw, "张三", "1288.51", "结算");
        assertEquals("提现金额不能大于当前余额！", toast());
        fill(draw, "张三", "100", "");
        assertEquals("备注信息不能为空！", toast());
        // The store still holding three withdrawals shows that none of the refused attempts were
        // sent.
        assertEquals(3, StubServer.start().store.list("withdraws").size());

        // the balance the screen was given is out of date: the server refuses
        StubServer.start().store.list("merchants").get(0).getAsJsonObject().addProperty("merchant_money", "50.00");
        // With the stored balance now 50.00, a withdrawal of 100 passes the form's own check
        // against 1288.50 but is refused by the server, so the form stays open.
        fill(draw, "张三", "100", "结算");
        waitForToast("余额不足");
        assertFalse(draw.isFinishing());
    }
}
