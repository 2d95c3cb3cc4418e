/*
 * Checks the group-buying order detail screen and the adapter that binds an order's verification
 * codes. The detail screen is reached by signing in, opening the first deal and clicking an order
 * row. Detail tests read the shown fields, or save the merchant's note or an express number and
 * reopen the screen to see the stored value come back. The last test reuses one row view across
 * three codes to check that only the unspent code can be verified.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.adapter.PopupWindowBaseAdapter;
import com.galdatec.merchants.center.model.DuoDisCountModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TuanGouOrderInfoActivityTest extends ScreenTestBase {

    /** Signs in and opens an order of the first deal (list position, newest first) from its row. */
    private static TuanGouOrderInfoActivity order(int position) {
        signIn();
        TuanGouListActivity deals = open(TuanGouListActivity.class);
        waitFor("deals", () -> list(deals).getCount() > 0);
        list(deals).performItemClick(null, 0, 0);
        TuanGouOrderActivity orders = next(deals, TuanGouOrderActivity.class);
        waitFor("orders", () -> list(orders).getCount() > 0);
        list(orders).performItemClick(null, position, 0);
        TuanGouOrderInfoActivity a = next(orders, TuanGouOrderInfoActivity.class);
        // The product name is filled once the details arrive, so an empty name means the screen is
        // still loading.
        waitFor("details", () -> !text(a, R.id.s_name).isEmpty());
        return a;
    }

    private static TuanGouOrderInfoActivity reopen(TuanGouOrderInfoActivity a) {
        // A fresh screen from a copy of the same intent loads the order again. The asserted value
        // therefore comes from what the save stored, not from the field just typed into.
        TuanGouOrderInfoActivity again = open(TuanGouOrderInfoActivity.class, new Intent(a.getIntent()));
        waitFor("details again", () -> !text(again, R.id.s_name).isEmpty());
        return again;
    }

    @Test
    public void showsTheOrderWithItsUserAndDelivery() {
        // Row 7 of the first deal is order 1005. Its total is 2 × 88.00 = 176.00, and 176.00 -
        // 50.00 = 126.00 is what pt3 shows.
        TuanGouOrderInfoActivity a = order(7);
        assertEquals("双人牛排套餐", text(a, R.id.s_name));
        assertEquals("数量: 2", text(a, R.id.num));
        assertEquals("单价: ¥88.00", text(a, R.id.danjia));
        assertEquals("共计: ¥176.00", text(a, R.id.zongjia));
        assertEquals("已付款", text(a, R.id.te_status));
        assertEquals("未发货", text(a, R.id.te_type));
        assertEquals("快递配送", text(a, R.id.dttype));
        assertEquals("2024050511451005", text(a, R.id.dth));
        assertEquals("2024-05-05 11:46", text(a, R.id.fktime));
        assertEquals("¥50.00", text(a, R.id.pt));
        assertEquals("¥126.00", text(a, R.id.pt3));
        assertEquals(View.GONE, a.findViewById(R.id.re_xfm).getVisibility());
        assertEquals("205", text(a, R.id.userid));
        assertEquals("陈先生", text(a, R.id.username));
        assertEquals("收件人:陈先生", text(a, R.id.sjr));
        assertEquals("地址：北京市朝阳区建国路88号", text(a, R.id.address));
        assertEquals("请尽快发货", text(a, R.id.liuyan));
    }

    @Test
    public void anUnpaidPickUpOrderHidesPayTimeAndShowsNoAddress() {
        // Row 9 is order 1003, unpaid and picked up rather than delivered. Its delivery state, pay
        // time and message block are hidden, and the address falls back to a placeholder.
        TuanGouOrderInfoActivity a = order(9);
        assertEquals("未付款", text(a, R.id.te_status));
        assertEquals(View.GONE, a.findViewById(R.id.te_type).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.re_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.li_liuyan).getVisibility());
        assertEquals("地址：暂无", text(a, R.id.address));
    }

    @Test
    public void savesTheMerchantsNote() {
        TuanGouOrderInfoActivity a = order(0);
        // A note of blanks only counts as empty and is refused with a toast.
        type(a, R.id.ewaiinfo, "  ");
        click(a, R.id.xiugai);
        assertEquals("请填写额外信息！", toast());
        type(a, R.id.ewaiinfo, "已电话确认");
        click(a, R.id.xiugai);
        waitForToast("修改额外信息成功！");
        assertEquals("已电话确认", text(reopen(a), R.id.ewaiinfo));
    }

    @Test
    public void savesTheExpressNumber() {
        TuanGouOrderInfoActivity a = order(7);
        type(a, R.id.express_id, "SF1234567890");
        click(a, R.id.baocun);
        waitForToast("保存快递信息成功！");
        assertEquals("SF1234567890", text(reopen(a), R.id.express_id));
    }

    /**
     * No screen lists an order's codes with PopupWindowBaseAdapter yet; its rows are bound here as
     * a list recycles them: the view of a code to verify comes back for a spent and a refunded one.
     */
    @Test
    public void aRecycledCodeRowVerifiesOnlyItsOwnCode() {
        List<Object> verified = new ArrayList<>();
        PopupWindowBaseAdapter adapter = new PopupWindowBaseAdapter(RuntimeEnvironment.getApplication(),
                v -> verified.add(v.getTag()));
        List<DuoDisCountModel> codes = new ArrayList<>();
        // Statuses 0, 1 and 2 stand for an unspent, a spent and a refunded code, as the labels
        // asserted below show for 1 and 2.
        for (String[] c : new String[][]{{"1111", "0"}, {"2222", "1"}, {"3333", "2"}}) {
            DuoDisCountModel m = new DuoDisCountModel();
            m.group_pass = c[0];
            m.status = Integer.parseInt(c[1]);
            codes.add(m);
        }
        adapter.setList(codes);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // With a null convert view the adapter inflates a new row, and clicking its status on the
        // unspent code 1111 reports that code.
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.status).performClick();
        for (int i = 1; i <= 2; i++) {
            // Passing the same row back as the convert view mimics list recycling. The row must
            // take the new code's label and lose the click that verified 1111.
            row = adapter.getView(i, row, list);
            assertEquals(i == 1 ? "已消费" : "已退款", text(row, R.id.status));
            row.findViewById(R.id.status).performClick();
        }
        // The listener records the clicked view's tag. A single 1111 shows that clicking the
        // recycled spent and refunded rows verified nothing.
        assertEquals(List.of("1111"), verified);
    }
}
