/*
 * Tests the printer list and its add and edit form: list rows, field checks in a fixed order,
 * picking a store, saving options and deleting with a confirm. The list is kept as an
 * ActivityController so that, after the form finishes, resume or pause plus resume reloads it from
 * the server. storeForm and signedInList come from the shared base.
 */
package com.galdatec.merchants.center.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DYJManagerActivityTest extends ScreenTestBase {

    /**
     * Reads the four option boxes in order into a boolean array, for comparison through
     * Arrays.toString.
     */
    private static boolean[] boxes(AddDYJActivity form) {
        boolean[] out = new boolean[4];
        int[] ids = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
        for (int i = 0; i < 4; i++) {
            out[i] = ((CheckBox) form.findViewById(ids[i])).isChecked();
        }
        return out;
    }

    @Test
    public void listShowsTheMerchantsPrinters() {
        DYJManagerActivity a = signedInList(DYJManagerActivity.class, 2).get();
        assertEquals("打印机管理", text(a, R.id.title));
        List<View> rows = rows(a);
        assertEquals("绑定账号:print01", text(rows.get(0), R.id.account));
        assertEquals("13700000001", text(rows.get(0), R.id.phone));
        assertEquals("终端号:816500001", text(rows.get(0), R.id.zdh));
        assertEquals("终端号:816500002", text(rows.get(1), R.id.zdh));
    }

    @Test
    public void addChecksEachFieldThenSavesWithThePickedStore() {
        ActivityController<DYJManagerActivity> list = signedInList(DYJManagerActivity.class, 2);
        // A new form starts with the first of the merchant's stores as the chosen store.
        AddDYJActivity form = storeForm(list, list.get().findViewById(R.id.re_bottom), AddDYJActivity.class);
        assertEquals("添加打印机", text(form, R.id.title));
        assertEquals("好味道餐厅(人民路店)", text(form, R.id.dpname));
        // Parallel arrays: each save shows the message for the next empty field, and the field is
        // then filled, so the loop proves the checks run in this order.
        String[] checks = {"终端号不能为空！", "绑定账号不能为空！", "密钥不能为空！", "手机号不能为空！", "打印份数不能为空！"};
        int[] fields = {R.id.zdh, R.id.account, R.id.miyao, R.id.phone, R.id.counts};
        String[] values = {"816500009", "print09", "z9y8x7", "13700000009", "2"};
        for (int i = 0; i < checks.length; i++) {
            click(form, R.id.btn_sure);
            assertEquals(checks[i], toast());
            type(form, fields[i], values[i]);
        }
        click(form, R.id.re_choosepd);
        ListView stores = popupList();
        // populateItems creates the popup's row views so that the item click at position 1 can
        // pick the second store.
        shadowOf(stores).populateItems();
        shadowOf(stores).performItemClick(1);
        assertEquals("好味道餐厅(解放路店)", text(form, R.id.dpname));
        click(form, R.id.btn_sure);
        waitForToast("添加成功!");
        assertTrue(form.isFinishing());
        // Resuming the list reloads it, and the new printer is added as the third row.
        list.resume();
        waitFor("the new printer", () -> rows(list.get()).size() == 3);
        View row = rows(list.get()).get(2);
        assertEquals("绑定账号:print09", text(row, R.id.account));
        assertEquals("终端号:816500009", text(row, R.id.zdh));
    }

    @Test
    public void withoutStoresTheFormAsksForOne() {
        JsonArray stores = StubServer.start().store.list("merchant_stores");
        // Removing from the front until one store remains leaves the merchant with no store at
        // all.
        while (stores.size() > 1) {
            stores.remove(0); // the merchant's; the last is another merchant's
        }
        ActivityController<DYJManagerActivity> list = signedInList(DYJManagerActivity.class, 2);
        list.get().findViewById(R.id.re_bottom).performClick();
        AddDYJActivity form = next(list.get(), AddDYJActivity.class);
        int[] fields = {R.id.zdh, R.id.account, R.id.miyao, R.id.phone, R.id.counts};
        for (int id : fields) {
            type(form, id, "816500009");
        }
        // The typed fields settle before the store popup is tried.
        settle();
        click(form, R.id.re_choosepd);
        // With no store to pick, the popup gives a toast, and saving then asks for a store and
        // keeps the form open.
        assertEquals("没有可选的商家信息！", toast());
        click(form, R.id.btn_sure);
        assertEquals("请选择店铺！", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void editShowsThePrinterAndSavesItsOptions() {
        ActivityController<DYJManagerActivity> list = signedInList(DYJManagerActivity.class, 2);
        AddDYJActivity form = storeForm(list, rows(list.get()).get(1).findViewById(R.id.modifty), AddDYJActivity.class);
        assertEquals("编辑打印机", text(form, R.id.title));
        assertEquals("816500002", text(form, R.id.zdh));
        assertEquals("print02", text(form, R.id.account));
        assertEquals("b7d2m9", text(form, R.id.miyao));
        assertEquals("13700000002", text(form, R.id.phone));
        assertEquals("2", text(form, R.id.counts));
        assertEquals("好味道餐厅(解放路店)", text(form, R.id.dpname));
        // The second printer's saved options are boxes 1 and 3.
        assertEquals("[true, false, true, false]", java.util.Arrays.toString(boxes(form)));
        // Changing the count and boxes 1 and 2 must show up as [false, true, true, false] in a
        // reopened form.
        type(form, R.id.counts, "3");
        ((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        click(form, R.id.btn_sure);
        waitForToast("编辑成功!");
        assertTrue(form.isFinishing());
        list.resume();
        settle();
        AddDYJActivity again = storeForm(list, rows(list.get()).get(1).findViewById(R.id.modifty), AddDYJActivity.class);
        assertEquals("3", text(again, R.id.counts));
        assertEquals("[false, true, true, false]", java.util.Arrays.toString(boxes(again)));
        // Editing changes the printer in place and adds no row.
        assertEquals(2, rows(list.get()).size());
    }

    @Test
    public void deleteAsksThenRemovesThePrinter() {
        ActivityController<DYJManagerActivity> list = signedInList(DYJManagerActivity.class, 2);
        rows(list.get()).get(0).findViewById(R.id.delete).performClick();
        confirm("确定删除此打印机吗？");
        waitForToast("删除打印机成功");
        // The row is removed locally right after the toast; the reload below checks that the
        // server also keeps only the second printer.
        assertEquals(1, rows(list.get()).size());
        list.pause().resume();
        waitFor("the reload", () -> rows(list.get()).size() == 1
                && text(rows(list.get()).get(0), R.id.zdh).equals("终端号:816500002"));
    }
}
