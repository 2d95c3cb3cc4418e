/*
 * Tests the income records screen: rows newest first, paging in tens when the list end is laid
 * out, the store, date-range and category filters, refreshing the store pop-up, row details, and
 * row recycling. openRecords waits for the first page of ten rows. Rows are read through the
 * adapter's getView, not from the laid-out ListView, because laying out the list brings its end
 * into view and loads another page. scrollToEnd does exactly that on purpose.
 */
package com.galdatec.merchants.center.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InComeRecodeActivityTest extends ScreenTestBase {

    /** The income records as the balance screen opens them, after the dashboard has loaded the categories. */
    private static InComeRecodeActivity openRecords() {
        HomeActivityTest.openHome();
        InComeRecodeActivity records = open(InComeRecodeActivity.class);
        // The first page holds ten rows. Later pages are added only through scrollToEnd.
        waitFor("first page", () -> count(records) == 10);
        return records;
    }

    private static ListView records(InComeRecodeActivity records) {
        return records.findViewById(R.id.listview);
    }

    private static int count(InComeRecodeActivity records) {
        return records(records).getAdapter().getCount();
    }

    /** A row as the list draws it. (Laying the whole list out would show its end and load the next page.) */
    private static View drawn(InComeRecodeActivity records, int position) {
        ListView list = records(records);
        // Passing null as the convert view makes the adapter build a fresh row, so no earlier
        // row's state carries over.
        return list.getAdapter().getView(position, null, list);
    }

    /** Each row as "store|type|description|amount". */
    private static List<String> lines(InComeRecodeActivity records) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(records); i++) {
            View row = drawn(records, i);
            // A row without a category has an empty type, so it reads as two pipes in a row, like
            // the subsidy row at position 6.
            rows.add(text(row, R.id.name) + "|" + text(row, R.id.type) + "|" + text(row, R.id.desc) + "|"
                    + text(row, R.id.totalmoney));
        }
        return rows;
    }

    /** Lays the list out with its end in view, which loads the next page, and waits for it. */
    private static void scrollToEnd(InComeRecodeActivity records, int expectedCount) {
        layOut(records(records));
        later(200);
        // expectedCount is the total after the page is appended, for example 20 after the first
        // scroll from 10.
        waitFor(expectedCount + " rows", () -> count(records) == expectedCount);
    }

    private static void assertAll(List<String> rows, String part) {
        for (String row : rows) {
            assertTrue(row, row.contains(part));
        }
    }

    @Test
    public void recordsShowNewestFirstAndPageInAtTheEnd() {
        InComeRecodeActivity records = openRecords();
        List<String> rows = lines(records);
        assertEquals("好味道茶餐厅(滨江店)|餐饮|餐饮订单 M2001|+126.5", rows.get(0));
        assertEquals("好味道餐厅(人民路店)||平台补贴|+20.0", rows.get(6));
        // Pages add up to ten rows until the records run out: 10, then 20, then 23. The third page
        // holds three rows, and index 22 is the last and oldest row.
        scrollToEnd(records, 20);
        scrollToEnd(records, 23);
        assertEquals("好味道茶餐厅(滨江店)|餐饮|餐饮订单 M2010|+118.0", lines(records).get(22));
    }

    @Test
    public void storeDateAndCategoryFiltersNarrowTheRecords() {
        InComeRecodeActivity records = openRecords();
        click(records, R.id.re2);
        assertEquals(Arrays.asList("好味道餐厅(人民路店)", "好味道餐厅(解放路店)", "好味道餐厅(西湖店)", "好味道茶餐厅(滨江店)"),
                popupRows());
        pickFromPopup("好味道餐厅(人民路店)");
        assertEquals("好味道餐厅(人民路店)", text(records, R.id.shopname));
        waitFor("store rows", () -> lines(records).get(0).contains("团购订单 G1001"));
        assertAll(lines(records), "好味道餐厅(人民路店)|");

        click(records, R.id.chooseTime);
        ChooseTimeActivityTest.chooseRange(records, LocalDate.now().minusDays(10), LocalDate.now().minusDays(8));
        assertEquals("已选择", text(records, R.id.sjd));
        // The range from ten to eight days ago leaves two of this store's records.
        waitFor("period rows", () -> count(records) == 2);
        assertEquals(Arrays.asList("好味道餐厅(人民路店)|团购|团购订单 G1003|+76.0", "好味道餐厅(人民路店)|快店|快店订单 S3002|+32.0"),
                lines(records));

        click(records, R.id.re1);
        assertEquals(Arrays.asList("所有分类", "团购", "快店", "餐饮", "预约"), popupRows());
        pickFromPopup("预约");
        assertEquals("预约", text(records, R.id.typename));
        // Picking a category resets both the period label and the store choice, so the three rows
        // may come from any store of that category.
        assertEquals("时间段", text(records, R.id.sjd));
        waitFor("category rows", () -> count(records) == 3);
        assertEquals("所有店铺", text(records, R.id.shopname));
        assertAll(lines(records), "好味道茶餐厅(滨江店)|预约|预约订单");
    }

    @Test
    public void aNewFilterStartsAgainFromTheFirstPage() {
        InComeRecodeActivity records = openRecords();
        scrollToEnd(records, 20);
        click(records, R.id.re1);
        pickFromPopup("餐饮");
        // Waiting for exactly ten rows with the new category at the top shows that the earlier 20
        // rows were dropped and paging started again.
        waitFor("category rows", () -> count(records) == 10 && lines(records).get(0).contains("|餐饮|"));
        assertAll(lines(records), "|餐饮|");
    }

    @Test
    public void theStorePopupShowsTheStoresOfANewCategory() {
        InComeRecodeActivity records = openRecords();
        click(records, R.id.re1);
        // the server holds the category's stores until the store pop-up is open and drawn
        synchronized (StubServer.start().store) {
            pickFromPopup("预约");
            records.findViewById(R.id.re2).performClick();
            later(100);
            assertEquals(4, popupRows().size());
        }
        settle();
        assertEquals(Arrays.asList("好味道茶餐厅(滨江店)"), popupRows());
    }

    @Test
    public void aRowOpensAndClosesItsDetails() {
        InComeRecodeActivity records = openRecords();
        drawn(records, 0).findViewById(R.id.rightview).performClick();
        // drawn builds a fresh view on every call, so the open state must be kept by the adapter
        // for each position, not by the view that was clicked.
        waitFor("details", () -> ((ViewGroup) drawn(records, 0).findViewById(R.id.viewParents)).getChildCount() == 1);
        GridView grid = (GridView) ((ViewGroup) drawn(records, 0).findViewById(R.id.viewParents)).getChildAt(0);
        // The grid is laid out so that it creates its cell views before they are read.
        layOut(grid);
        List<String> details = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            details.add(text(grid.getChildAt(i), R.id.name) + text(grid.getChildAt(i), R.id.content));
        }
        assertEquals(Arrays.asList("订单号:M2001", "店铺:好味道茶餐厅(滨江店)", "收入类型:餐饮", "金额:126.50",
                "支付方式:支付宝", "时间:" + LocalDate.now() + " 12:05"), details);

        // A second click on the same row's right view closes the details and leaves viewParents
        // empty.
        drawn(records, 0).findViewById(R.id.rightview).performClick();
        assertEquals(0, ((ViewGroup) drawn(records, 0).findViewById(R.id.viewParents)).getChildCount());
    }

    @Test
    public void aRecycledRowWithoutCategoryDropsThePreviousRowsCategory() {
        InComeRecodeActivity records = openRecords();
        View previous = drawn(records, 5);
        assertEquals("团购", text(previous, R.id.type));
        // Row 5's view is handed back as the convert view for row 6, which has no category, so the
        // earlier "团购" must be cleared rather than kept.
        View recycled = records(records).getAdapter().getView(6, previous, records(records));
        assertEquals("平台补贴", text(recycled, R.id.desc));
        assertEquals("", text(recycled, R.id.type));
    }
}
