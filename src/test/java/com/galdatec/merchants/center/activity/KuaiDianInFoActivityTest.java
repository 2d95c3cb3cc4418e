/*
 * Tests the quick-shop order details screen, reached by tapping a row in the first store's order
 * list. It checks the item rows, the amount, contact and status fields, accepting and confirming
 * an order, and confirming an unpaid one. order taps the row, checks the order id passed in the
 * intent, and waits until the serial number field is filled, which marks the details as loaded.
 */
package com.galdatec.merchants.center.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class KuaiDianInFoActivityTest extends ScreenTestBase {

    /** The newest order of the first quick-shop store (5012, paid, not accepted), opened from its row. */
    private static KuaiDianInFoActivity newestOrder() {
        return order(0, "5012");
    }

    /** The first quick-shop store's order in this row, opened from it. */
    private static KuaiDianInFoActivity order(int row, String orderId) {
        KuaiDianListActivity orders = KuaiDianListActivityTest.orders();
        ListView list = list(orders);
        // The row index is passed as both the item position and its id.
        list.performItemClick(list.getChildAt(row), row, row);
        KuaiDianInFoActivity a = next(orders, KuaiDianInFoActivity.class);
        assertEquals(orderId, a.getIntent().getStringExtra("order_id"));
        // A non-empty lsh field is the sign that the details reply has been applied to the screen.
        waitFor("order details", () -> !text(a, R.id.lsh).isEmpty());
        return a;
    }

    @Test
    public void anOrderShowsItsItemsAndAmounts() {
        signIn();
        KuaiDianInFoActivity a = newestOrder();
        ListView items = (ListView) a.findViewById(R.id.listview);
        waitFor("item rows", () -> items.getChildCount() == 2);
        String[][] lines = {{"宫保鸡丁", "28.00", "2", "56.00"}, {"米饭", "2.00", "2", "4.00"}};
        int[] cells = {R.id.name, R.id.price, R.id.num, R.id.total};
        for (int row = 0; row < lines.length; row++) {
            for (int c = 0; c < cells.length; c++) {
                assertEquals(lines[row][c], ((TextView) items.getChildAt(row).findViewById(cells[c])).getText().toString());
            }
        }
        // Each pair holds the expected text and the view id's resource name. getIdentifier
        // resolves the name, so one loop covers every field, and the name also serves as the
        // failure message.
        String[][] fields = {
                {"5.00", "peisong"}, {"3.00", "sjdicount"}, {"0.00", "ptdiscount"}, {"优惠后总额 ¥62.00", "yhhze"},
                {"商品总计 ¥60.00", "totalprice"}, {"张伟", "username"}, {"13900000012", "khphone"},
                {"配送", "pstype"}, {"待接单", "psstatus"}, {"配送地址", "addreesstype"},
                {"杭州市上城区人民路22号", "useraddress"}, {"5012", "lsh"}, {"2024051025012", "dth"},
                {"2024-05-13 11:36", "xdtime"}, {"2024-05-13 11:37", "paytime"}, {"不要香菜", "khmessage"},
                {"微信支付", "zftype"}, {"已支付", "zfstatus"}, {"10.00", "pt"}, {"0.00", "pt2"}, {"52.00", "pt3"}};
        for (String[] f : fields) {
            assertEquals(f[1], f[0], text(a, a.getResources().getIdentifier(f[1], "id", a.getPackageName())));
        }
    }

    @Test
    public void acceptingAndConfirmingChangeTheOrder() {
        signIn();
        KuaiDianInFoActivity a = newestOrder();
        click(a, R.id.jiedan);
        waitForToast("接单成功！");
        waitFor("accepted", () -> "已接单".equals(text(a, R.id.psstatus)));

        // A second accept on an order that is already accepted is refused with a toast.
        click(a, R.id.jiedan);
        waitForToast("该订单不能接单");

        click(a, R.id.querenxf);
        waitForToast("确认消费成功！");
        waitFor("consumed", () -> "已消费".equals(text(a, R.id.psstatus)));
    }

    @Test
    public void confirmingAnUnpaidOrderShowsItPaid() {
        signIn();
        KuaiDianInFoActivity a = order(1, "5011");
        // For this unpaid order the payment-type field shows the unpaid text and the
        // payment-status view is hidden. Confirming switches the type to offline payment and shows
        // the status as paid.
        assertEquals("未支付", text(a, R.id.zftype));
        assertEquals(View.GONE, a.findViewById(R.id.zfstatus).getVisibility());
        click(a, R.id.querenxf);
        waitForToast("确认消费成功！");
        waitFor("paid at the counter", () -> "线下支付".equals(text(a, R.id.zftype)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.zfstatus).getVisibility());
        assertEquals("已支付", text(a, R.id.zfstatus));
    }
}
