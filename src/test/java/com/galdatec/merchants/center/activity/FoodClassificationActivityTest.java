/*
 * Tests the category screens of a store and provides helpers that other tests import. openStore
 * starts the top-level screen for a store id and waits for its loading dialog to close. lines
 * renders each row as name|second line, rowNamed and tapRow find and click a row by its name, and
 * saveCategory fills the add form and waits for it to finish. The tests walk the whole path from
 * the launcher, add, edit and delete categories, go down three levels and reach the goods of a
 * leaf. Each change is checked both in the open screen and in a freshly opened one.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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

    /** Each row of the screen's list as "name|second line". */
    static List<String> lines(Activity a) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) {
            // Category rows have a showtime field and goods rows a xianjia field, so the second
            // part comes from whichever of the two the row has.
            TextView second = row.findViewById(R.id.showtime);
            if (second == null) {
                second = row.findViewById(R.id.xianjia);
            }
            out.add(text(row, R.id.name) + "|" + second.getText());
        }
        return out;
    }

    /** The laid-out row with this name. */
    static View rowNamed(Activity a, String name) {
        for (View row : rows(a)) {
            if (text(row, R.id.name).equals(name)) {
                return row;
            }
        }
        // Putting the current lines into the error shows what the screen did list instead.
        throw new AssertionError("no row " + name + " in " + lines(a));
    }

    static void tapRow(Activity a, String name) {
        ListView list = a.findViewById(R.id.listview);
        View row = rowNamed(a, name);
        // performItemClick needs the adapter position, which is the first visible position plus
        // the row's index among the laid-out children.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    static AddFoodClassificationActivity saveCategory(Activity from, String name) {
        AddFoodClassificationActivity add = next(from, AddFoodClassificationActivity.class);
        type(add, R.id.name, name);
        click(add, R.id.btn);
        waitFor("save", add::isFinishing);
        assertEquals("操作成功！", toast());
        return add;
    }

    /** The app as joined: launcher (native config), login, the dashboard menu's quick-shop row, a store's "分类". */
    @Test
    public void aQuickShopStoreReachedFromTheLauncherListsItsCategories() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LauncherActivity.PERMISSION);
        LoginActivity login = reachFromLauncher(open(LauncherActivity.class), LoginActivity.class);
        HomeActivity home = next(signIn(login), HomeActivity.class);
        click(home, R.id.leftimg);
        ExpandableListView menu = home.findViewById(R.id.listview);
        // The dashboard menu must show seven rows. The third, at position 2, is the quick-shop
        // entry, and it is clicked with both position and id 2.
        waitFor("the menu", () -> rows(menu).size() == 7);
        assertEquals("快店管理", text(rows(menu).get(2), R.id.name));
        menu.performItemClick(rows(menu).get(2), 2, 2);
        later(200);
        KuaiDianManagerActivity stores = next(home, KuaiDianManagerActivity.class);
        waitFor("quick-shop stores", () -> rows(stores).size() == 2);
        assertEquals("好味道餐厅(人民路店)", text(rows(stores).get(0), R.id.name));
        rows(stores).get(0).findViewById(R.id.fenlei).performClick();
        FoodClassificationActivity a = next(stores, FoodClassificationActivity.class);
        waitFor("categories", () -> !a.dialog.isShowing());
        assertEquals("商品分类", text(a, R.id.title));
        // Only 饮品 has a non-empty second line, the weekdays from its showtime. The other two
        // categories end with an empty one.
        assertEquals(List.of("热菜|", "凉菜|", "饮品|周一,周二,周三,周四,周五"), lines(a));
    }

    @Test
    public void addsACategoryAfterRefusingAnEmptyName() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        click(a, R.id.re_bottom);
        AddFoodClassificationActivity add = next(a, AddFoodClassificationActivity.class);
        assertEquals("添加商品分类", text(add, R.id.title));
        // A name made only of spaces is refused in the same way as an empty name.
        type(add, R.id.name, "  ");
        click(add, R.id.btn);
        assertEquals("分类名称不能为空！", toast());
        type(add, R.id.name, "主食");
        click(add, R.id.btn);
        waitFor("save", add::isFinishing);
        assertEquals("操作成功！", toast());
        backWithResult(a, add);
        // The new category becomes the fourth row, after the three already there, both in the
        // current screen and in a freshly opened one.
        assertEquals("主食|", lines(a).get(3));
        assertEquals("主食|", lines(openStore("101")).get(3));
    }

    @Test
    public void addsTheFirstCategoryToAStoreThatHasNone() {
        signIn();
        FoodClassificationActivity a = openStore("102");
        // Store 102 has no categories, which the screen reports in a toast whose text ends with a
        // space.
        assertEquals("暂无数据！ ", toast());
        click(a, R.id.re_bottom);
        backWithResult(a, saveCategory(a, "招牌菜"));
        assertEquals(List.of("招牌菜|"), lines(a));
    }

    @Test
    public void editsACategory() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        rowNamed(a, "凉菜").findViewById(R.id.modifty).performClick();
        AddFoodClassificationActivity edit = next(a, AddFoodClassificationActivity.class);
        assertEquals("编辑商品分类", text(edit, R.id.title));
        assertEquals("凉菜", text(edit, R.id.name));
        type(edit, R.id.name, "冷盘");
        click(edit, R.id.btn);
        waitFor("save", edit::isFinishing);
        assertEquals("操作成功！", toast());
        // Only the reopened screen is checked. The renamed category keeps its place between the
        // other two.
        assertEquals(List.of("热菜|", "冷盘|", "饮品|周一,周二,周三,周四,周五"), lines(openStore("101")));
    }

    @Test
    public void deletesACategory() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        rowNamed(a, "凉菜").findViewById(R.id.delete).performClick();
        confirm("确定删除凉菜?");
        waitForToast("删除成功！");
        assertEquals(List.of("热菜|", "饮品|周一,周二,周三,周四,周五"), lines(a));
        assertEquals(List.of("热菜|", "饮品|周一,周二,周三,周四,周五"), lines(openStore("101")));
    }

    @Test
    public void opensChildrenDownToTheThirdLevelAndAddsThere() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        // A category with children opens the next level's screen, titled with its name. 热菜 leads
        // to the second level and 川菜 to the third.
        tapRow(a, "热菜");
        FoodClassificationActivity1 level2 = next(a, FoodClassificationActivity1.class);
        assertEquals("热菜", text(level2, R.id.title));
        assertEquals(List.of("川菜|", "粤菜|"), lines(level2));
        tapRow(level2, "川菜");
        FoodClassificationActivity2 level3 = next(level2, FoodClassificationActivity2.class);
        assertEquals("川菜", text(level3, R.id.title));
        assertEquals(List.of("水煮系列|", "干锅系列|"), lines(level3));
        click(level3, R.id.re_bottom);
        backWithResult(level3, saveCategory(level3, "香锅系列"));
        assertEquals(List.of("水煮系列|", "干锅系列|", "香锅系列|"), lines(level3));
        // Walking down again from a freshly opened top-level screen shows that the third-level
        // addition was stored.
        a = openStore("101");
        tapRow(a, "热菜");
        level2 = next(a, FoodClassificationActivity1.class);
        tapRow(level2, "川菜");
        assertEquals(List.of("水煮系列|", "干锅系列|", "香锅系列|"), lines(next(level2, FoodClassificationActivity2.class)));
    }

    @Test
    public void aLeafOpensItsGoods() {
        signIn();
        FoodClassificationActivity a = openStore("101");
        // Tapping 凉菜 opens its goods instead of another level. Its first goods renders as 拍黄瓜|12
        // through the xianjia field.
        tapRow(a, "凉菜");
        FoodItemManagerActivity items = next(a, FoodItemManagerActivity.class);
        assertEquals("凉菜", text(items, R.id.title));
        waitFor("goods", () -> !lines(items).isEmpty());
        assertEquals("拍黄瓜|12", lines(items).get(0));
    }
}
