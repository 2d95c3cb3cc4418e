/*
 * Tests the goods list of a category, reusing the row helpers from the category tests. openGoods
 * starts the screen for store 101 with a sort id and name, then waits for its loading dialog to
 * close. goods reads the model at a position straight from the adapter. The tests cover paging by
 * scrolling, a recycled row losing its picture, deleting goods, and editing goods with their
 * pictures kept.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.adapter.FoodManagerAdapter;
import com.galdatec.merchants.center.model.FoodItemModel;

import org.junit.Test;

import java.util.List;

import stub.StubServer;

import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.rowNamed;
import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class FoodItemManagerActivityTest extends ScreenTestBase {

    /** Opens the goods of a category as a leaf row of the categories does, and waits for the rows. */
    static FoodItemManagerActivity openGoods(String sortId, String name) {
        FoodItemManagerActivity a = open(FoodItemManagerActivity.class, new Intent().putExtra("store_id", "101")
                .putExtra("sort_id", sortId).putExtra("name", name));
        waitFor("goods", () -> !a.dialog.isShowing());
        return a;
    }

    static FoodItemModel goods(FoodItemManagerActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        // The adapter's list holds the models themselves, so fields the row does not show, such as
        // the image list, can be checked.
        return (FoodItemModel) ((FoodManagerAdapter) list.getAdapter()).getList().get(position);
    }

    @Test
    public void listsTheGoodsPageByPage() {
        signIn();
        FoodItemManagerActivity a = openGoods("2", "凉菜");
        List<String> first = lines(a);
        // The first page holds ten goods. Selecting the last of them, index 9, is expected to load
        // the next page, which brings the total to twelve.
        assertEquals(10, first.size());
        assertEquals("拍黄瓜|12", first.get(0));
        assertEquals("已售出:56", ((TextView) rowNamed(a, "拍黄瓜").findViewById(R.id.salecounts)).getText());
        later(300);
        ListView list = (ListView) a.findViewById(R.id.listview);
        list.setSelection(9);
        lines(a);
        waitFor("page 2", () -> lines(a).size() == 12);
        assertEquals("卤牛肉|42", lines(a).get(11));
        later(300);
        // Selecting the last of the twelve rows must not start another load, which the test checks
        // by the loading dialog not showing.
        list.setSelection(11);
        lines(a);
        assertFalse(a.dialog.isShowing());
    }

    @Test
    public void aRowViewReboundToGoodsWithoutPicturesShowsNoPicture() {
        // The tenth goods, index 9, is given an empty picture, so rebinding the first row's view
        // to it must clear the picture drawn for the first goods.
        StubServer.start().store.list("goods").get(9).getAsJsonObject().addProperty("pic", "");
        signIn();
        FoodItemManagerActivity a = openGoods("2", "凉菜");
        waitFor("the first row's picture",
                () -> ((ImageView) row(list(a), 0).findViewById(R.id.img)).getDrawable() != null);
        ListView list = list(a);
        // The list hands the first row's view back for the tenth goods, as when it scrolls.
        View row = list.getAdapter().getView(9, row(list, 0), list);
        assertEquals("老醋花生", text(row, R.id.name));
        assertNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void deletesGoods() {
        signIn();
        FoodItemManagerActivity a = openGoods("2", "凉菜");
        rowNamed(a, "拍黄瓜").findViewById(R.id.delete).performClick();
        confirm("确定删除该商品吗？");
        waitForToast("删除成功！");
        // With 拍黄瓜 gone, 凉拌木耳 is the first row both in the open screen and in a freshly opened
        // one.
        assertEquals("凉拌木耳|15", lines(a).get(0));
        assertEquals("凉拌木耳|15", lines(openGoods("2", "凉菜")).get(0));
    }

    @Test
    public void editsGoods() {
        signIn();
        FoodItemManagerActivity a = openGoods("2", "凉菜");
        rowNamed(a, "拍黄瓜").findViewById(R.id.modifty).performClick();
        AddFoodActivity edit = next(a, AddFoodActivity.class);
        assertEquals("修改商品", text(edit, R.id.title));
        assertEquals("拍黄瓜", text(edit, R.id.name));
        assertEquals("份", text(edit, R.id.unit));
        // The picture grid of the edit form starts with three entries for this goods.
        assertEquals(3, ((android.widget.GridView) edit.findViewById(R.id.gridview)).getAdapter().getCount());
        type(edit, R.id.name, "蓑衣黄瓜");
        type(edit, R.id.price, "16.5");
        click(edit, R.id.btn_sure);
        waitFor("save", edit::isFinishing);
        assertEquals("上传成功!", toast());
        a = openGoods("2", "凉菜");
        assertEquals("蓑衣黄瓜|16.5", lines(a).get(0));
        // After the save, the two stored picture names are still in their original order.
        assertEquals("g1a.png", goods(a, 0).imageList.get(0).sql);
        assertEquals("g1b.png", goods(a, 0).imageList.get(1).sql);
    }
}
