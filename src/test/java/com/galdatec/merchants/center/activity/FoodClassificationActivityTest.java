package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FoodClassificationActivityTest extends ScreenTestBase {

    /** Opens the categories of a store as the quick-shop list's "分类" does. */
    static FoodClassificationActivity openStore(String storeId) {
        FoodClassificationActivity a = open(FoodClassificationActivity.class,
                new Intent().putExtra("store_id", storeId));
        waitFor("categories", () -> !a.dialog.isShowing());
        return a;
    }

    /** Lays the list out and returns its rows' texts, "name|second line". */
    static List<String> rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView second = (TextView) row.findViewById(R.id.showtime);
            if (second == null) {
                second = (TextView) row.findViewById(R.id.xianjia);
            }
            out.add(((TextView) row.findViewById(R.id.name)).getText() + "|" + second.getText());
        }
        return out;
    }

    /** The laid-out row whose name is the given one. */
    static View row(Activity a, String name) {
        int i = 0;
        for (String r : rows(a)) {
            if (r.startsWith(name + "|")) {
                return ((ListView) a.findViewById(R.id.listview)).getChildAt(i);
            }
            i++;
        }
        throw new AssertionError("no row " + name + " in " + rows(a));
    }

    static void tapRow(Activity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        View row = row(a, name);
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void backWithResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    static AddFoodClassificationActivity saveCategory(Activity from, String name) {
        AddFoodClassificationActivity add = next(from, AddFoodClassificationActivity.class);
        type(add, R.id.name, name);
        click(add, R.id.btn);
        waitFor("save", add::isFinishing);
        assertEquals("操作成功！", toast());
        return add;
    }

    @Test
    public void listsTheCategoriesOfTheStore() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        assertEquals("商品分类", text(a, R.id.title));
        assertEquals(List.of("热菜|", "凉菜|", "饮品|周一,周二,周三,周四,周五"), rows(a));
    }

    @Test
    public void addsACategoryAfterRefusingAnEmptyName() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        click(a, R.id.re_bottom);
        AddFoodClassificationActivity add = next(a, AddFoodClassificationActivity.class);
        assertEquals("添加商品分类", text(add, R.id.title));
        type(add, R.id.name, "  ");
        click(add, R.id.btn);
        assertEquals("分类名称不能为空！", toast());
        type(add, R.id.name, "主食");
        click(add, R.id.btn);
        waitFor("save", add::isFinishing);
        assertEquals("操作成功！", toast());
        backWithResult(a, add);
        assertEquals("主食|", rows(a).get(3));
        assertEquals("主食|", rows(openStore("101")).get(3));
    }

    @Test
    public void addsTheFirstCategoryToAStoreThatHasNone() {
        signIn();
        FoodClassificationActivity a = openStore("102");
        assertEquals("暂无数据！ ", toast());
        click(a, R.id.re_bottom);
        backWithResult(a, saveCategory(a, "招牌菜"));
        assertEquals(List.of("招牌菜|"), rows(a));
    }

    @Test
    public void editsACategory() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        row(a, "凉菜").findViewById(R.id.modifty).performClick();
        AddFoodClassificationActivity edit = next(a, AddFoodClassificationActivity.class);
        assertEquals("编辑商品分类", text(edit, R.id.title));
        assertEquals("凉菜", text(edit, R.id.name));
        type(edit, R.id.name, "冷盘");
        click(edit, R.id.btn);
        waitFor("save", edit::isFinishing);
        assertEquals("操作成功！", toast());
        assertEquals(List.of("热菜|", "冷盘|", "饮品|周一,周二,周三,周四,周五"), rows(openStore("101")));
    }

    @Test
    public void deletesACategory() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        row(a, "凉菜").findViewById(R.id.delete).performClick();
        assertEquals("确定删除凉菜?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText());
        confirmDialog();
        waitForToast("删除成功！");
        assertEquals(List.of("热菜|", "饮品|周一,周二,周三,周四,周五"), rows(a));
        assertEquals(List.of("热菜|", "饮品|周一,周二,周三,周四,周五"), rows(openStore("101")));
    }

    @Test
    public void opensChildrenDownToTheThirdLevelAndAddsThere() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        tapRow(a, "热菜");
        FoodClassificationActivity1 level2 = next(a, FoodClassificationActivity1.class);
        assertEquals("热菜", text(level2, R.id.title));
        assertEquals(List.of("川菜|", "粤菜|"), rows(level2));
        tapRow(level2, "川菜");
        FoodClassificationActivity2 level3 = next(level2, FoodClassificationActivity2.class);
        assertEquals("川菜", text(level3, R.id.title));
        assertEquals(List.of("水煮系列|", "干锅系列|"), rows(level3));
        click(level3, R.id.re_bottom);
        backWithResult(level3, saveCategory(level3, "香锅系列"));
        assertEquals(List.of("水煮系列|", "干锅系列|", "香锅系列|"), rows(level3));
        a = openStore("101");
        tapRow(a, "热菜");
        level2 = next(a, FoodClassificationActivity1.class);
        tapRow(level2, "川菜");
        assertEquals(List.of("水煮系列|", "干锅系列|", "香锅系列|"), rows(next(level2, FoodClassificationActivity2.class)));
    }

    @Test
    public void aLeafOpensItsGoods() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        tapRow(a, "凉菜");
        FoodItemManagerActivity items = next(a, FoodItemManagerActivity.class);
        assertEquals("凉菜", text(items, R.id.title));
        waitFor("goods", () -> !rows(items).isEmpty());
        assertEquals("拍黄瓜|12", rows(items).get(0));
    }
}
